/*
 * Fills in an Address by merging a postal-code lookup (ConsultaCep) with Google's geocoding XML
 * service, which it queries and parses with Jsoup. completeAddress takes district, city, state and
 * country from the postal-code result. It then geocodes street, number and district, filtered by
 * zip, city, state and country. This adds coordinates, a missing number or complement, and every
 * field when the postal-code lookup found nothing. Failures are logged and leave the address as
 * filled so far.
 */
package com.galdevex.android.ajili.util;

import android.util.Log;

import com.galdevex.ajili.model.Address;
import com.galdevex.ajili.utils.AddressUtils;
import com.galdevex.ajili.utils.TextUtils;

import java.net.URLEncoder;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

public class Geocode {

	private static final String TAG = "geocode";

	public static void completeAddress(Address address) {
		try {
			// Fields from the postal-code lookup take precedence over what the caller entered.
			Address addrByCep = ConsultaCep.consultaCEP(address.getZip());
			if (addrByCep != null) {
				// The entered street is replaced only when a number is present. Without a number
				// it is kept for the geocode query and may be replaced further down.
				if (!TextUtils.isEmpty(address.getNumber())) {
					address.setStreet(addrByCep.getStreet());
				}
				address.setDistrict(addrByCep.getDistrict());
				address.setCity(addrByCep.getCity());
				address.setState(addrByCep.getState());
				address.setCountry(addrByCep.getCountry());
			}

			// Complementa com Geocode
			StringBuilder geo = new StringBuilder();
			geo.append(address.getStreet());
			appendNotNull(geo, ", ", address.getNumber());
			appendNotNull(geo, ", ", address.getDistrict());
			Address geoAddr;
			try {
				geoAddr = Geocode.findAddress(geo.toString(), address.getCity(), address.getState(),
						address.getZip(), address.getCountry());
			} catch (Exception e) {
				Log.w(TAG, "Falha ao consultar endereço no Google [" + AddressUtils.toString(address) + "]. "
						+ e.getMessage());
				return;
			}
			// No match, a non-OK status or unparsable coordinates all end here, keeping only the
			// postal-code data.
			if (geoAddr == null || geoAddr.getLatitude() == null) {
				return;
			}

			address.setLatitude(geoAddr.getLatitude());
			address.setLongitude(geoAddr.getLongitude());
			// A number found by geocoding is taken only when the caller gave none. It is paired
			// with the postal-code street when there is one.
			if (TextUtils.isEmpty(address.getNumber()) && !TextUtils.isEmpty(geoAddr.getNumber())) {
				address.setStreet(addrByCep != null ? addrByCep.getStreet() : geoAddr.getStreet());
				address.setNumber(geoAddr.getNumber());
			}
			if (TextUtils.isEmpty(address.getComplement())) {
				address.setComplement(geoAddr.getComplement());
			}
			
			// Without a postal-code result, the geocode result replaces every location field, zip
			// included.
			if (addrByCep == null) {
				address.setStreet(geoAddr.getStreet());
				address.setDistrict(geoAddr.getDistrict());
				address.setCity(geoAddr.getCity());
				address.setState(geoAddr.getState());
				address.setCountry(geoAddr.getCountry());
				address.setZip(geoAddr.getZip());
			}
		} catch (Exception e) {
			Log.w(TAG, "Falha ao completar dados do endereço [" + AddressUtils.toString(address) + "]. "
					+ e.getMessage());
		}
	}

	/**
	 * Adds the separator and value only when Validators.isNotBlank accepts the value, so blank
	 * parts leave no dangling comma.
	 */
	private static void appendNotNull(StringBuilder s, String prepend, String val) {
		if (Validators.isNotBlank(val)) {
			s.append(prepend);
			s.append(val);
		}
	}

	/**
	 * Adds a components filter from whichever of zip, city, state and country are present. The zip
	 * is used only when Validators.checkZip accepts it.
	 */
	public static Address findAddress(String address, String city, String state, String zip, String country) throws Exception {
		StringBuilder url = new StringBuilder("http://maps.googleapis.com/maps/api/geocode/xml?sensor=false&address=");
		url.append(URLEncoder.encode(address, "UTF-8"));
		boolean hasCEP = Validators.checkZip(zip);
		boolean hasCity = !TextUtils.isEmpty(city);
		boolean hasState = !TextUtils.isEmpty(state);
		boolean hasCoutry = !TextUtils.isEmpty(country);
		if (hasCEP || hasCity || hasState || hasCoutry) {
			StringBuilder comps = new StringBuilder();
			if (hasCEP) {
				appendComponent(comps, "postal_code", URLEncoder.encode(zip, "UTF-8"));
			}
			if (hasCity) {
				appendComponent(comps, "locality", URLEncoder.encode(city, "UTF-8"));
			}
			if (hasState) {
				appendComponent(comps, "administrative_area", URLEncoder.encode(state, "UTF-8"));
			}
			if (hasCoutry) {
				appendComponent(comps, "country", URLEncoder.encode(country, "UTF-8"));
			}
			url.append(comps);
		}

		// The request times out after 5000 ms. ignoreContentType keeps Jsoup from rejecting the
		// reply because of its content type.
		Document document = Jsoup.connect(url.toString()).timeout(5000).ignoreContentType(true).get();
		return parseGeocodeXml(document);
	}

	private static void appendComponent(StringBuilder comps, String name, String value) {
		// The first component opens the &components= parameter and later ones join with '|'. For
		// example, city Recife and state PE give
		// &components=locality:Recife|administrative_area:PE.
		comps.append(comps.length() == 0 ? "&components=" : "|");
		comps.append(name);
		comps.append(":");
		comps.append(value);
	}

	private static Address parseGeocodeXml(Document document) {
		String status = document.select("status").text();
		if (status == null) {
			throw new IllegalStateException("Serviço de geocoding do Google não disponível.");
		}
		// Any status other than OK returns null, which completeAddress treats as no match.
		if (!"OK".equals(status)) {
			return null;
		}

		Address result = new Address();
		result.setStreet(getLongName(document, "route"));
		result.setNumber(getLongName(document, "street_number"));
		result.setDistrict(getLongName(document, "sublocality"));
		// The city comes from the second-level administrative area, and the state from the first
		// level's short name.
		result.setCity(getLongName(document, "administrative_area_level_2"));
		result.setState(getShortName(document, "administrative_area_level_1"));
		result.setCountry(getLongName(document, "country"));
		result.setZip(getLongName(document, "postal_code"));
		// A failure to parse the coordinates is printed and leaves latitude and longitude null,
		// which makes completeAddress stop before using this result.
		try {
			String lat = document.select("geometry > location > lat").first().text();
			String lng = document.select("geometry > location > lng").first().text();
			result.setLatitude(Double.valueOf(lat));
			result.setLongitude(Double.valueOf(lng));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * containsOwn is a case-insensitive substring match. When the component type is missing,
	 * null is returned. long_name precedes
	 * short_name in the response, so first() picks the long name.
	 */
	private static String getLongName(Document document, String type) {
		Element found = document.select("address_component > type:containsOwn(" + type + ")").first();
		if (found == null) {
			return null;
		}
		return found.parent().select("long_name,short_name").first().text();
	}

	/**
	 * Same lookup as getLongName, but it returns the short_name of the matched component.
	 */
	private static String getShortName(Document document, String type) {
		Element found = document.select("address_component > type:containsOwn(" + type + ")").first();
		if (found == null) {
			return null;
		}
		return found.parent().select("short_name").first().text();
	}
}
