/*
 * Turns a server error text into a user-facing action. It strips known prefixes or HTML, then does
 * one of four things: shows the message, asks whether to report an unknown server error, starts an
 * upgrade, or shows a client-error confirm and posts the raw text to PostLog. One shared instance
 * holds the message, context and callback of the latest confirm dialog, and didDismissDialog uses
 * them when the user answers. A newer handle call therefore replaces what an earlier open dialog
 * will report.
 */
package com.galdevex.android.ajili.net;

import android.app.Activity;
import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import com.galdevex.android.ajili.AjiliAndroid;
import com.galdevex.android.ajili.R;
import com.galdevex.android.ajili.util.DialogHelper;
import com.galdevex.android.ajili.util.MyPreferences;
import com.galdevex.android.ajili.util.PostLog;
import com.galdevex.android.ajili.util.UpgradeVersion;

import org.jsoup.Jsoup;

public class ServerErrorHandler implements DialogHelper.DialogCallback {
	
	private static ServerErrorHandler instance;

	public static ServerErrorHandler getInstance() {
		if (instance == null) {
			instance = new ServerErrorHandler();
		}
		
		return instance;
	}
	
	private String msg;
	private Context ctx;
	private DialogHelper.DialogCallback callback;
	
	public void handle(Context ctx, String serverMsg) {
		handle(ctx, serverMsg, null);
	}
	
	public void handle(Context ctx, String serverMsg, DialogHelper.DialogCallback callback) {
		String msg = serverMsg;
		
		try {
			// Limpa msg de erro do server(ex: trata o texto do erro 404)
			if (serverMsg.startsWith("connErro ")) {
				// 9 is the length of connErro plus its space, and the 5 below likewise covers Erro
				// plus its space.
				msg = serverMsg.substring(9);
			} else if(serverMsg.startsWith("Erro ")) {
				msg = serverMsg.substring(5);
			} else if (serverMsg.trim().toUpperCase().contains("<HTML")) {
				// HTML pages, such as an error page, are reduced to their visible text.
				msg = Jsoup.parse(msg).text();
			}
		} catch (Exception e) {}
		
		// For example, msg=Invalid login shows Invalid login. Nothing is shown when ctx is not an
		// Activity.
		if (msg.startsWith("msg=")) {
			// Exibe a mensagem para o usuario
			msg = msg.substring(msg.indexOf("=") + 1);
			
			if (ctx instanceof Activity) {
				DialogHelper.showErrorDialog((Activity) ctx, msg, callback);	
			}
		} else 	if (msg.startsWith("cmd=reportError")) {
			// The text after the first semicolon of the message as received is kept for the
			// report. For example, cmd=reportError;trace keeps trace.
			this.msg = serverMsg.substring(serverMsg.indexOf(";") + 1);
			this.ctx = ctx;
			this.callback = callback;
			if (ctx instanceof FragmentActivity) {
				DialogHelper.showConfirmDialog((FragmentActivity) ctx,
						AjiliAndroid.getContext().getString(R.string.unkwnon_error_on_server), this);
			}
		} else if (msg.startsWith("cmd=updateVersion")) {
			//update app version
			String[] parts = msg.split(";");
			// parts[1] is the text between the first and second semicolons. For example,
			// cmd=updateVersion;X passes X.
			UpgradeVersion.upgrade(ctx, parts[1]);
		} else {
			this.msg = msg;
			this.ctx = ctx;
			this.callback = callback;

			// The dialog is posted through runOnUiThread, so this branch can be reached from a
			// background thread.
			if (ctx instanceof FragmentActivity) {
				((FragmentActivity) ctx).runOnUiThread(
						() -> DialogHelper.showConfirmDialog((FragmentActivity) ctx, AjiliAndroid.getContext().getString(R.string.unkwnon_error_on_client), ServerErrorHandler.this));
			}
			
			// The raw server message is posted, with line breaks turned into <br>
			int pos = serverMsg.indexOf("\n");
			// Replaces one newline per pass and rescans from the start. For example, a, newline,
			// b, newline, c becomes a<br>b<br>c.
			while (pos != -1) {
				String part1 = serverMsg.substring(0, pos);
				String part2 = serverMsg.substring(pos + 1);
				serverMsg = part1 + "<br>" + part2;
				
				pos = serverMsg.indexOf("\n");
			}
			
			StringBuffer sb = new StringBuffer(serverMsg);
			sb.append("<br><br>Class: ").append(ctx);
			PostLog.get().post(sb.toString());
		}
	}
	
	@Override
	public void didDismissDialog(DialogHelper.DialogButton button) {
		// NO posts nothing and only forwards the answer. Any other button first posts the stored
		// message with the class, login and server alias, then forwards the answer.
		if (button == DialogHelper.DialogButton.NO) {
			if (callback != null) {
				callback.didDismissDialog(button);
			}
			
			return;
		}
		
		StringBuffer sb = new StringBuffer(msg);
		sb.append("\nClass: ").append(ctx).append("\n\nUser: ").
			append(MyPreferences.get().getString("login")).append("\n\nServer: ").
			append(MyPreferences.get().getServerAlias());
		PostLog.get().post(sb.toString());
		
		if (callback != null) {
			callback.didDismissDialog(button);
		}
	}
	
}
