/*
 * Looks up a Brazilian CPF or CNPJ on the Receita Federal public lookup pages. The lookup has two
 * steps that share one ConsultaRF. First, getCaptcha checks the id, loads the matching form page,
 * finds its imgCaptcha image, downloads it and stores it as PNG bytes. Next, the caller fills
 * captchaTxt and passes the same ConsultaRF to getComprovante, which posts the form and parses the
 * HTML reply into a CPF or CNPJ result; for a CNPJ it also fetches the partner list and geocodes
 * the address. All HTTP goes through static helpers built on HttpURLConnection, with form-encoded
 * parameters, ISO-8859-1 text and gzip handled by hand.
 */
package com.galdevex.android.ajili.util;

import android.content.ContentValues;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Address;
import android.location.Geocoder;
import android.util.Log;

import com.galdevex.ajili.model.AjiliException;
import com.galdevex.ajili.model.Contact;
import com.galdevex.ajili.utils.AddressUtils;
import com.galdevex.ajili.utils.TextUtils;
import com.galdevex.android.ajili.AjiliAndroid;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class ReceitaFederalUtils {
	/**
	 * Base origin for every endpoint below; postContent also sends it as the Origin header.
	 */
	private static final String URL_RECEITA = "http://www.receita.fazenda.gov.br";
	
	/**
	 * Browser-like User-Agent that setupConnection sets on every connection it prepares.
	 */
	private static final String USER_AGENT = "Mozilla/5.0 (X11; Linux x86_64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/30.0.1599.114 Safari/537.36";
    /**
     * The CPF form page supplies the captcha, and the answer is posted to the EXIBIR page; the
     * CNPJ pair below works the same way.
     */
    private static final String URL_RECEITA_CPF = URL_RECEITA + "/aplicacoes/atcta/cpf/ConsultaPublica.asp";
    private static final String URL_RECEITA_CPF_EXIBIR = URL_RECEITA + "/aplicacoes/atcta/cpf/ConsultaPublicaExibir.asp";
    private static final String URL_RECEITA_CNPJ = URL_RECEITA + "/pessoajuridica/cnpj/cnpjreva/Cnpjreva_solicitacao3.asp";
	private static final String URL_RECEITA_CNPJ_EXIBIR = URL_RECEITA + "/pessoajuridica/cnpj/cnpjreva/valida.asp";
	/**
	 * Partner list for a CNPJ, fetched by getCNPJ after the main result.
	 */
	private static final String URL_RECEITA_CNPJ_EXIBIR_QSA = URL_RECEITA + "/pessoajuridica/cnpj/cnpjreva/Cnpjreva_qsa.asp";
	
    
	/**
	 * Lazily created singleton; get() is synchronized, so concurrent first calls cannot build two
	 * instances.
	 */
	private static ReceitaFederalUtils instance;

	/**
	 * Retorna a instancia de ReceitaFederalUtils.
	 */
	public static synchronized ReceitaFederalUtils get() {
		if (instance == null) {
			instance = new ReceitaFederalUtils();
		}
		
		return instance;
	}
	
	private ReceitaFederalUtils() {
	}
	
	/**
	 * Sends params as a form POST and returns the body decoded with charset. If the server answers
	 * 301, 302 or 303, the body is instead read from the connection that redirectPost returns.
	 */
	private static String post(String strURL, ContentValues params, ContentValues headers, String charset) throws IOException {
        URL url = new URL(strURL);
        HttpURLConnection con = (HttpURLConnection) url.openConnection();
        String content = getContent(params);
        postContent(con, content, headers, charset);
        if (isRedirect(con)) {
        	con = redirectPost(con, params, headers, charset);
        }
        return readResponse(con, charset);
    }

	/**
	 * Builds "k1=v1&k2=v2" from the non-null entries. Only values are encoded, via
	 * ServerUtils.encode. For example, {txtCPF="123", Enviar="Consultar"} becomes
	 * "txtCPF=123&Enviar=Consultar", in the order ContentValues iterates. A null map gives "", so
	 * get() then requests a URL ending in a bare "?".
	 */
	private static String getContent(ContentValues params) {
		if (params == null) {
			return "";
		}
		StringBuffer content = new StringBuffer();
        for (Map.Entry<String, Object> e : params.valueSet()) {
        	Object v = e.getValue();
        	if (v == null) {
        		continue;
        	}
        	// The separator goes only between pairs, so the first pair has no leading "&".
        	if (content.length() > 0) {
        		content.append("&");
        	}
        	content.append(e.getKey()).append("=").append(ServerUtils.encode(v.toString()));
        }
		return content.toString();
	}

	/**
	 * setupConnection must run before getOutputStream, because request headers can no longer
	 * change once the body stream is opened. Content-Type and Origin are set after the caller's
	 * headers, so they override any entries with the same names.
	 */
	private static void postContent(HttpURLConnection con, String content, ContentValues headers, String charset) throws IOException {
		setupConnection(con, headers);
		con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        con.setRequestProperty("Origin", URL_RECEITA);
		
		OutputStream os = con.getOutputStream();
        
        BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, charset));
        writer.write(content);
        writer.flush();
        writer.close();
        os.close();
        
        // The status line is read later, when isRedirect calls getResponseCode or readResponse
        // opens the input stream.
        con.connect();
	}

	/**
	 * Sets a 5-second connect timeout and a 15-second read timeout and defaults to POST with
	 * output enabled. The caller's headers are applied last, so a "Connection: keep-alive" from
	 * getRFHeaders replaces the "close" set here. Header values are cast to String, so a
	 * non-String value throws ClassCastException.
	 */
	private static void setupConnection(HttpURLConnection con, ContentValues headers) throws ProtocolException, UnsupportedEncodingException {
		int timeoutConnection = 5000;
        int timeoutSocket = 15000;
        con.setReadTimeout(timeoutSocket);
		con.setConnectTimeout(timeoutConnection);
		con.setRequestMethod("POST");
		con.setDoInput(true);
		con.setDoOutput(true);
		con.setRequestProperty("User-Agent", USER_AGENT);
        con.setRequestProperty("Connection", "close");
        
		if (headers != null) {
			for (Map.Entry<String, Object> e : headers.valueSet()) {
				con.setRequestProperty(e.getKey(), (String) e.getValue());
			}
		}
	}
    
	/**
	 * Issues a GET with params as the query string. isRedirect is what sends the request. Only one
	 * redirect hop is handled: the Location URL gets the same query string and a freshly
	 * configured connection.
	 */
	private static String get(String strURL, ContentValues params, ContentValues headers, String charset) throws IOException {
        URL url = new URL(strURL+"?"+getContent(params));
		HttpURLConnection con = (HttpURLConnection) url.openConnection();
		setupConnection(con, headers);
		// setupConnection leaves POST and doOutput on, so both are reset here before the request
		// goes out.
		con.setDoOutput(false);
		con.setRequestMethod("GET");
		String content = getContent(params);
		if (isRedirect(con)) {
			String location = con.getHeaderField("Location"); 
            String cookies = con.getHeaderField("Set-Cookie");
            url = new URL(location+"?"+getContent(params));
            con = (HttpURLConnection) url.openConnection();
            setupConnection(con, headers);
            con.setDoOutput(false);
            con.setRequestMethod("GET");
		}
		return readResponse(con, charset);
    }
	
	/**
	 * Returns a raw stream for binary content such as the captcha image, unwrapping it when
	 * Content-Encoding is gzip. The caller must close it. After a redirect, the new connection is
	 * opened without the caller's headers or timeouts.
	 */
	private InputStream getInputStream(String strURL, ContentValues headers) throws IOException {
        URL url = new URL(strURL);
        HttpURLConnection con = (HttpURLConnection) url.openConnection();
		setupConnection(con, headers);
        if (isRedirect(con)) {
        	String location = con.getHeaderField("Location"); 
            String cookies = con.getHeaderField("Set-Cookie");
            
            url = new URL(location);
            con = (HttpURLConnection) url.openConnection();
        }
		return "gzip".equalsIgnoreCase(con.getContentEncoding()) ? new GZIPInputStream(con.getInputStream()) : con.getInputStream();
	}

	/**
	 * Reads line by line and joins the lines with no separator, so the returned HTML is one long
	 * string; parceCPFFieldValue searches that flat text. The reader is closed and the connection
	 * disconnected even when reading fails.
	 */
	private static String readResponse(HttpURLConnection con, String charset) throws IOException {
		BufferedReader reader = null;
        StringBuilder builder = new StringBuilder();

        try {
            // The headers ask for gzip themselves, so the platform leaves a gzip answer compressed.
            InputStream in = "gzip".equalsIgnoreCase(con.getContentEncoding()) ? new GZIPInputStream(con.getInputStream()) : con.getInputStream();
            reader = new BufferedReader(new InputStreamReader(in, charset));
            String aux = "";
            while ((aux = reader.readLine()) != null) {
                builder.append(aux);
            }
        } finally {
            if (reader != null) {
                reader.close();
            }
            con.disconnect();
        }

		return builder.toString();
	}
	/**
	 * getResponseCode sends the request if it has not been sent yet. Only 301, 302 and 303 count
	 * as redirects; 200 and every other code, including 307, return false. An IOException also
	 * returns false, so network errors surface later when the body is read.
	 */
	private static boolean isRedirect(HttpURLConnection con) {
		try {
			int code = con.getResponseCode();
			if (code == HttpURLConnection.HTTP_OK) {
				return false;
			}
			return code == HttpURLConnection.HTTP_MOVED_TEMP || code == HttpURLConnection.HTTP_MOVED_PERM || code == HttpURLConnection.HTTP_SEE_OTHER;
		} catch (IOException e) {
			return false;
		}
	}
    
	/**
	 * Opens a new connection to the Location header, then issues a separate GET with the same
	 * params and headers whose body is discarded. The connection returned to post has no headers,
	 * timeouts or method set here, so readResponse reads it as a default request.
	 */
	private static HttpURLConnection redirectPost(HttpURLConnection con, ContentValues params, ContentValues headers, String charset) throws IOException {
		String location = con.getHeaderField("Location"); 
        String cookies = con.getHeaderField("Set-Cookie");
        
        URL url = new URL(location);
        con = (HttpURLConnection) url.openConnection();
        
		get(location, params, headers, charset);
		
		return con;
	}
	
	/**
	 * Picks the type, then for either type loads the form page, resolves the captcha URL and
	 * decodes the image. Every failure inside the try blocks, including a missing element or an
	 * image that cannot be decoded, is logged and rethrown as one generic AjiliException, so
	 * callers only see "try later".
	 */
	public ConsultaRF getCaptcha(String id) throws AjiliException {
		Log.i("captcha", "Pegando CAPTCHA para consulta na Receita Federal.");
		
		Type type = null;
		// The CPF check runs first, so it wins for any id that both validators accept.
		if (com.galdevex.ajili.utils.Validators.checkCPF(id)) {
			type = Type.CPF;
		} else if (com.galdevex.ajili.utils.Validators.checkCNPJ(id)) {
			type = Type.CNPJ;
		}
		if (type == null) {
			throw new AjiliException("CNPJ/CPF inválido.");
		}
		
		if (type.equals(Type.CPF)) {
			try {
				String res = get(URL_RECEITA_CPF, null, getRFHeaders(null), "iso-8859-1");
				Document doc = Jsoup.parse(res);
				
				Element imgEl = doc.getElementById("imgCaptcha");
				// The src attribute is resolved against the form page URL, so a relative src such
				// as "img.asp?x=1" becomes an absolute URL in the same directory as the form.
				URL imgUrl = new URL(new URL(URL_RECEITA_CPF), imgEl.attr("src"));
				
				ConsultaRF consulta = new ConsultaRF();
				consulta.id = id;
				consulta.type = type;
				consulta.captchaUrl = imgUrl.toExternalForm();
				InputStream captchaIn = getInputStream(imgUrl.toExternalForm(), getRFCaptchaHeaders(URL_RECEITA_CPF));
				try {
					// decodeStream returns null for bytes it cannot decode; setCaptcha then
					// throws, and the catch below turns that into the AjiliException.
					consulta.setCaptcha(BitmapFactory.decodeStream(captchaIn));
				} finally {
					captchaIn.close();
				}
				return consulta;
			} catch (Exception e) {
				Log.e("captcha", "Falha ao consultar CPF na Receita Federal.", e);
				throw new AjiliException("Não foi possível consultar a Receita Federal neste momento.");
			}
		}  else { // CNPJ
			try {
				String res = get(URL_RECEITA_CNPJ, null, getRFHeaders(null), "iso-8859-1");
				Document doc = Jsoup.parse(res);
				
				Element imgEl = doc.getElementById("imgCaptcha");
				// The whole page is logged for diagnosis only; imgEl.attr on the next line still
				// throws NullPointerException, which the catch converts.
				if (imgEl == null) {
					Log.i("captcha", "imgCaptcha NOT FOUND!");
					Log.i("captcha", res);
				}
				URL imgUrl = new URL(new URL(URL_RECEITA_CNPJ), imgEl.attr("src"));
				
				ConsultaRF consulta = new ConsultaRF();
				consulta.id = id;
				consulta.type = type;
				consulta.captchaUrl = imgUrl.toExternalForm();
				InputStream captchaIn = getInputStream(imgUrl.toExternalForm(), getRFCaptchaHeaders(URL_RECEITA_CNPJ));
				try {
					consulta.setCaptcha(BitmapFactory.decodeStream(captchaIn));
				} finally {
					captchaIn.close();
				}
				return consulta;
			} catch (Exception e) {
				Log.e("captcha", "Falha ao consultar CNPJ na Receita Federal.", e);
				throw new AjiliException("Não foi possível consultar a Receita Federal neste momento.");
			}
		}
	}
	
	/**
	 * Same header set as getRFHeaders, but with an Accept header for images. Referer is added only
	 * when non-null.
	 */
	private static ContentValues getRFCaptchaHeaders(String referrer) {
		ContentValues headers = new ContentValues();
		if (referrer != null) {
			headers.put("Referer", referrer);
		}
        headers.put("Connection", "keep-alive");
        headers.put("Accept", "image/webp,*/*;q=0.8");
        headers.put("Accept-Encoding", "gzip,deflate,sdch");
        headers.put("Accept-Language", "pt-BR,pt;q=0.8,en-US;q=0.6,en;q=0.4");
		return headers;
	}

	/**
	 * Headers for HTML pages; the Accept-Encoding entry is why the gzip handling exists.
	 */
	private static ContentValues getRFHeaders(String referrer) {
		ContentValues headers = new ContentValues();
		if (referrer != null) {
			headers.put("Referer", referrer);
		}
        headers.put("Connection", "keep-alive");
        headers.put("Accept", "text/html,application/xhtml+xml,application/xml;q=0.9,image/webp,*/*;q=0.8");
        headers.put("Accept-Encoding", "gzip,deflate,sdch");
        headers.put("Accept-Language", "pt-BR,pt;q=0.8,en-US;q=0.6,en;q=0.4");
		return headers;
	}

    /**
     * Checked exception whose message text is shown for lookup failures, such as a captcha answer
     * the server rejected.
     */
    public static class ReceitaFederalException extends Exception {
        private static final long serialVersionUID = 1L;

        public ReceitaFederalException(String message) {
            super(message);
        }
    }
    
    /**
     * Set by getCaptcha, and used by getComprovante to choose the CPF or CNPJ path.
     */
    public static enum Type {
    	CPF, CNPJ
    }

	/**
	 * State carried from getCaptcha to getComprovante. The image is kept as bytes rather than a
	 * Bitmap, which is not Serializable. captchaTxt must be filled by the caller before the second
	 * step.
	 */
	public static class ConsultaRF implements Serializable {
		private static final long serialVersionUID = 1L;
		public String id;
		public Type type;
		public byte[] captchaImg;
		public String viewState;
		public String captchaTxt;
		public String captchaUrl;
		@Override
		public String toString() {
			StringBuilder sb = new StringBuilder("CaptchaRF [");
			sb.append("type=").append(type);
			sb.append(", captchaImg=").append(captchaImg == null ? "No" : "Ok");
			// Reports only whether the image exists and whether viewState is longer than 100
			// characters, not their contents.
			sb.append(", viewState=").append(viewState != null && viewState.length() > 100 ? "Ok" : "No");
			sb.append(", captchaTxt=").append(captchaTxt);
			sb.append(", captchaUrl=").append(captchaUrl);
			sb.append("]");
			return sb.toString();
		}
		public Bitmap getCaptcha() {
			// Decodes the stored PNG again on every call; returns null when no image has been
			// stored.
			return captchaImg == null ? null : BitmapFactory.decodeByteArray(captchaImg, 0, captchaImg.length);
		}
		public void setCaptcha(Bitmap bmp) {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			// PNG is lossless, so Bitmap.compress ignores the quality argument of 0. A null bmp
			// throws NullPointerException here.
			bmp.compress(Bitmap.CompressFormat.PNG, 0, bos);
			this.captchaImg = bos.toByteArray();
		}
	}
	
	/** Somente para Pessoa Fisica (CPF) */
	public static class CPF extends Comprovante {
		/**
		 * Text that parseCPF finds after the check-digit label.
		 */
		public String checksum;
		
		@Override
		public boolean isStatusOk() {
			// Trimmed, case-insensitive match against "regular"; a null status is not ok.
			return status != null && status.toLowerCase().trim().equals("regular");
		}

		@Override
		public String toString() {
			StringBuilder sb = new StringBuilder("CPF [");
			sb.append("id=").append(id);
			sb.append(", name=").append(name);
			sb.append(", status=").append(status);
			sb.append(", checksum=").append(checksum);
			sb.append("]");
			return sb.toString();
		}
		
	}

	/** Somente para Pessoa Juridica (CNPJ) */
	public class CNPJ extends Comprovante {
		/**
		 * Filled by parseCNPJ from label and value pairs. CNPJ is an inner, non-static class, so
		 * an instance can only be created inside a ReceitaFederalUtils instance method, as in
		 * parseCNPJ.
		 */
		public String corporateName;
		public String statusDate;
		public String statusReason;
		public String specialStatus;
		public String specialStatusDate;
		public String openingDate;
		public com.galdevex.ajili.model.Address address;
		public String notes;
		public String phone;
		public String email;
		public List<Contact> contacts;
		
		public CNPJ() {
			// address is never null, so parseCNPJ can call its setters without a check.
			address = new com.galdevex.ajili.model.Address();
		}

		@Override
		public boolean isStatusOk() {
			// Trimmed, case-insensitive match against "ativa"; a null status is not ok.
			return status != null && status.toLowerCase().trim().equals("ativa");
		}

        /**
         * Builds "S desde D por R. " from status S, statusDate D and statusReason R. The " por R"
         * part is dropped when R is empty, and the whole part is dropped when S is empty. If set,
         * the special status adds "SS desde SD. ". A null date appears as the text "null".
         */
        public String getStatusDescription() {
            String s = "";
            if (!TextUtils.isEmpty(status)) {
                s = status + " desde " + statusDate;
                if (!TextUtils.isEmpty(statusReason))
                    s += " por " + statusReason;
                s = s.concat(". ");
            }
            if (!TextUtils.isEmpty(specialStatus))
                s += specialStatus + " desde " + specialStatusDate + ". ";
            return s;
        }

		@Override
		public String toString() {
			StringBuilder sb = new StringBuilder("CNPJ [");
			sb.append("name=").append(name);
			sb.append(", corporateName=").append(corporateName);
			sb.append(", status=").append(getStatusDescription());
			sb.append("]");
			return sb.toString();
		}
	}

	/**
	 * Common result of getComprovante; each subclass decides which status counts as ok.
	 */
	public static abstract class Comprovante {
		public String id;
		public String name;
		public String status;
		
		public abstract boolean isStatusOk();

	}
	
	
	/**
	 * Any type other than CPF takes the CNPJ path; a null type throws NullPointerException.
	 */
	public Comprovante getComprovante(ConsultaRF consulta) throws IOException, ReceitaFederalException {
		if (consulta.type.equals(Type.CPF)){
			return getCPF(consulta);
		}
		return getCNPJ(consulta);
	}

	/** Somente para Pessoa Fisica (CPF) */
	private CPF getCPF(ConsultaRF consulta) throws IOException, ReceitaFederalException {
		// The id is reduced to digits in place, so after this call the caller's ConsultaRF also
		// holds the digits-only id.
		consulta.id = TextUtils.removeNonDigits(consulta.id);

		ContentValues params = new ContentValues();
		params.put("txtCPF", consulta.id);
		params.put("txtTexto_captcha_serpro_gov_br", consulta.captchaTxt);
		params.put("Enviar", "Consultar");
		
		// The Referer is the CPF form page that supplied the captcha.
		String res = post(URL_RECEITA_CPF_EXIBIR, params, getRFHeaders(URL_RECEITA_CPF), "ISO-8859-1");
        return parseCPF(res);
	}
	
	/**
	 * Finding the id label counts as success. If it is missing, the error box with class
	 * clConteudoCentro supplies the message, taken from its first bold element or else its whole
	 * text; any other failure gives a generic message. The remaining labels must then all be
	 * present, or parceCPFFieldValue throws.
	 */
	protected static CPF parseCPF(String res) throws ReceitaFederalException {
		CPF cpf = new CPF();
		
		try {
			cpf.id = parceCPFFieldValue(res, " do CPF: ");
		} catch (Exception e) {
			try {
				Document doc = Jsoup.parse(res, "ISO-8859-1");
				Elements eles = doc.getElementsByClass("clConteudoCentro");
				if (eles.isEmpty()) {
					throw new ReceitaFederalException("Falha ao consultar site da receita federal.");
				}
				Element content = eles.get(0);
				Elements b = content.getElementsByTag("b");
				String message = b.isEmpty() ? content.text() : b.get(0).text();
				// Both this fragment and the label fragments below begin after the accented
				// letters, so matching does not depend on how those characters were decoded.
				if (message.contains("o existe em nossa base de dados")) {
					message = "O CPF informado não existe no banco da Receita Federal.";
				}
				throw new ReceitaFederalException(message);
			} catch (ReceitaFederalException e1) {
				throw e1;
			} catch (Exception e1) {
				throw new ReceitaFederalException("Falha ao consultar site da receita federal.");
			}
		} 
		cpf.name = WordUtils.capitalizeFully(parceCPFFieldValue(res, "sica: "));
		cpf.status = parceCPFFieldValue(res, "o Cadastral: ");
		cpf.checksum = parceCPFFieldValue(res, "gito Verificador: ");
		Log.i("cpf", cpf.name);
		return cpf;
	}

	/**
	 * Returns the trimmed text between the first match of matchLabel and the next "<". For
	 * example, in "...Nome: JOAO <br>" with label "Nome: ", the search starts after the label and
	 * returns "JOAO". A missing label or a missing "<" throws.
	 */
	protected static String parceCPFFieldValue(String html, String matchLabel)
			throws ReceitaFederalException {
		String startCode = matchLabel;
		int startIndex = html.indexOf(startCode);
		if (startIndex < 0) {
			throw new ReceitaFederalException("Falha na consulta ao CPF na Receita Federal.");
		}
		startIndex += startCode.length();
		
		// Searching from one character before the value lets a "<" right after the label still be
		// found. With these labels, that character is the label's trailing space.
		int endIndex = html.indexOf("<", startIndex - 1);
		if (endIndex < 0) {
			throw new ReceitaFederalException("Falha na consulta ao CPF na Receita Federal.");
		}
		
		
		return html.substring(startIndex, endIndex).trim();
	}
	
	/** Somente para Pessoa Juridica (CNPJ) */
	private CNPJ getCNPJ(ConsultaRF consulta) throws IOException, ReceitaFederalException {
		// Reduced to digits in place, as in getCPF.
		consulta.id = TextUtils.removeNonDigits(consulta.id);

		ContentValues params = new ContentValues();
		params.put("origem", "comprovante");
		params.put("cnpj", consulta.id);
		params.put("txtTexto_captcha_serpro_gov_br", consulta.captchaTxt);
		params.put("submit1", "Consultar");
		params.put("search_type", "cnpj");
		
		String res = post(URL_RECEITA_CNPJ_EXIBIR, params, getRFHeaders(URL_RECEITA_CNPJ), "ISO-8859-1");
        CNPJ cnpj = parseCNPJ(res);
        // The id is set here because parseCNPJ only sees the HTML.
        cnpj.id = consulta.id;
        try {
			// The partner list is requested with the same params as a query string and no extra
			// headers. A failure is only logged, so contacts stays null while the main result is
			// still returned.
			res = get(URL_RECEITA_CNPJ_EXIBIR_QSA, params, null, "ISO-8859-1");
            cnpj.contacts = parseCnpjQSA(res);
		} catch (Exception e) {
			Log.e("captcha", "Falha ao consultar contatos do CNPJ.", e);
		}
		return cnpj;
	}
	
	/**
	 * Uses the first table whose text holds the registration header. Without one, the method looks
	 * for an error to report: among the font elements it keeps the text of the last one read. When
	 * it reaches one starting with "consulta realizada em", it throws with that remembered text,
	 * or "Sem resposta." if that element came first. After that, "Erro na Consulta" anywhere on
	 * the page means the captcha text was wrong.
	 */
	private CNPJ parseCNPJ(String res) throws ReceitaFederalException {
        Document doc = Jsoup.parse(res, "ISO-8859-1");
        boolean isCnpjTableOk = false;
        Element cnpjTable = null;
        for (Element table : doc.getElementsByTag("table")) {
        	if (table.text().contains("CADASTRO NACIONAL DA PESSOA JUR")) {
        		isCnpjTableOk = true;
        		cnpjTable = table;
        		break;
        	}
        }
        if (!isCnpjTableOk) {
        	Log.w("receita-federal", "Não encontrou resposta ao consultar CNPJ. res = " + res);
        	String message = "Sem resposta.";
        	for (Element font : doc.getElementsByTag("font")) {
        		String txt = font.text().trim();
        		if (txt.toLowerCase().startsWith("consulta realizada em")) {
        			throw new ReceitaFederalException(message);
        		} else {
        			message = txt;
        		}
        		
        	}
        	if (doc.text().contains("Erro na Consulta")) {
        		throw new ReceitaFederalException("Texto incorreto para a imagem. Tente novamente.");
        	}
        	throw new ReceitaFederalException("Erro na verificação.");
        }
        
        CNPJ cnpj = new CNPJ();
        Log.i("receita-federal", cnpjTable.text());
        // These are the elements with an inline font-size, in document order. A 6pt element is a
        // label, and the run of 8pt elements after it holds the value lines.
        Elements bTags = cnpjTable.getElementsByAttributeValueMatching("style", "font-size:");
        for (int i = 0; i < bTags.size(); i++) {
        	Element b = bTags.get(i);
        	if (!b.outerHtml().contains("style=\"font-size: 6pt\"")) {
        		continue;
            }
        
            String label = b.text().toLowerCase().trim();
            
            // For example, with [6pt "LOGRADOURO", 8pt "RUA A", 6pt "BAIRRO", 8pt "CENTRO"]: i=0
            // is a label, i becomes 1 and the value is "RUA A". The inner loop stops at i=2, the
            // step back makes it 1, and the for loop's i++ lands on the next label at 2.
            Element v = bTags.get(++i);
            boolean isOk = v.outerHtml().contains("style=\"font-size: 8pt\"");
            StringBuffer val = new StringBuffer();
            // Several 8pt elements in a row are joined with newlines into one value.
            while (isOk) {
            	if (val.length() != 0) {
            		val.append("\n");
            	}
            	val.append(v.text());
            	i++;
            	if (i >= bTags.size()) {
            		break;
            	}
            	v = bTags.get(i);
            	isOk = v.outerHtml().contains("style=\"font-size: 8pt\"");
            }
            // Steps back so the for loop's i++ lands on the element that ended the value run
            // rather than skipping it.
            i--;
            
            String sVal = val.toString();
            // A value wrapped in "**" on both ends, or a blank value, is skipped and its field
            // stays unset.
            if ((sVal.startsWith("**") && sVal.endsWith("**")) || sVal.trim().length() == 0) {
            	continue;
            }

            // Labels are matched in lowercase by prefix and suffix fragments. "motivo de situa..."
            // and "data da situa..." do not start with "situa", so they cannot be taken for the
            // status labels.
            if (label.startsWith("nome empre")) {
            	// Nome empresarial
            	cnpj.corporateName = sVal;
            	
            } else if (label.contains("nome de fantasia")) {
            	cnpj.name = sVal;
            	
            } else if (label.startsWith("logradouro")) {
            	cnpj.address.setStreet(sVal);
            	
            } else if (label.startsWith("n") && label.endsWith("mero")) {
            	cnpj.address.setNumber(sVal);
            	
            } else if (label.equals("complemento")) {
            	cnpj.address.setComplement(sVal);
            	
            } else if (label.equals("cep")) {
            	// CEP is stored as digits only, so "12.345-678" becomes "12345678".
            	sVal = TextUtils.removeNonDigits(sVal);
            	cnpj.address.setZip(sVal);
            	
            } else if (label.startsWith("bairro")) {
            	cnpj.address.setDistrict(sVal);
            	
            } else if (label.startsWith("munic")) {
            	cnpj.address.setCity(sVal);
            	
            } else if (label.equals("uf")) {
            	cnpj.address.setState(sVal);
            	
            } else if (label.startsWith("situa") && label.endsWith(" cadastral")) {
            	// Situacao cadastral
            	cnpj.status = sVal;
            	
            } else if (label.startsWith("motivo de situa") && label.endsWith(" cadastral")) {
            	cnpj.statusReason = sVal;
            	
            } else if (label.startsWith("data da situa") && label.endsWith(" cadastral")) {
            	cnpj.statusDate = sVal;
            	
            } else if (label.startsWith("situa") && label.endsWith(" especial")) {
            	// Situacao especial
            	cnpj.specialStatus = sVal;
            	
            } else if (label.startsWith("data da situa") && label.endsWith(" especial")) {
            	cnpj.specialStatusDate = sVal;
            	
            } else if (label.startsWith("data de abertura")) {
            	cnpj.openingDate = sVal;
            	
            } else if (label.startsWith("endereço eletrônico")) {
            	cnpj.email = sVal;
            	
            } else if (label.startsWith("telefone")) {
            	cnpj.phone = sVal;

            } else {
            	// An unmatched label is kept as "LABEL:\nvalue", and entries are separated by a
            	// blank line. For example, two extras give "A:\nx\n\nB:\ny".
            	if (cnpj.notes == null) {
            		cnpj.notes = "";
            	} else {
            		cnpj.notes += "\n\n";
            	}
            	cnpj.notes += label.toUpperCase() + ":\n" + sVal;
            }
        }
		
		try {
			// Takes the first Geocoder match for the address text and copies its coordinates. Any
			// failure, or an empty result, leaves the address without coordinates and only logs.
			Geocoder geo = new Geocoder(AjiliAndroid.getContext());
			Iterator<Address> foundAdresses = geo.getFromLocationName(AddressUtils.toSearchableString(cnpj.address), 1).iterator();
			if (foundAdresses.hasNext()) {
				Address found = foundAdresses.next();
				cnpj.address.setLatitude(found.getLatitude());
				cnpj.address.setLongitude(found.getLongitude());
			}
		} catch (Exception e) {
			Log.i("receita-federal", "Não foi possivel encontrar a lat/lng para o endereço ["+AddressUtils.toString(cnpj.address)+"] para o CNPJ ["+cnpj.id+"]");
		}
        
        return cnpj;
	}

	/**
	 * Creates one Contact per fieldset, even when no row matches. In each nested table row, the
	 * first cell is the label and the second is the value. A "nome..." label sets the name, a
	 * "qualifi..." label sets the title, and any other label is added to notes in the same format
	 * as CNPJ notes.
	 */
	public static List<Contact> parseCnpjQSA(String res) {
		Document doc = Jsoup.parse(res, "ISO-8859-1");
		
		Elements fieldsets = doc.getElementsByTag("fieldset");
		List<Contact> contacts = new ArrayList<Contact>(fieldsets.size());
		for (Element fieldset : fieldsets) {
			Contact contact = new Contact();
			Elements trs = fieldset.select("table > tbody > tr > td > table > tbody > tr");
			for (Element tr : trs) {
				try {
					Elements tds = tr.select("td");
					
					String label = tds.get(0).text();
					String val = tds.get(1).text();
					if (label.toLowerCase().startsWith("nome")) {
						contact.setName(val);
					} else if (label.toLowerCase().startsWith("qualifi")) {
						contact.setTitle(val);
					} else {
						String notes = contact.getNotes();
						if (notes == null) {
							notes = "";
						} else {
							notes += "\n\n";
						}
						notes += label.toUpperCase() + ":\n" + val;
						contact.setNotes(notes);
					}
				} catch (Exception e) {}
			}
			contacts.add(contact);
		}
		return contacts;
	}

}
