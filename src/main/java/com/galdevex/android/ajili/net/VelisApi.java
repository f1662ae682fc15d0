/*
 * Declares the Retrofit endpoints of the mobile server. Each method is a POST that sends its
 * arguments as query parameters. The response body is converted to the declared model type by the
 * Jackson converter that VelisServer installs.
 */
package com.galdevex.android.ajili.net;

import com.galdevex.ajili.model.MessagesReadStatus;
import com.galdevex.ajili.model.UserBasic;
import com.galdevex.ajili.utils.SessionInfo;
import com.galdevex.android.ajili.database.Message;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface VelisApi {
	
	@POST("auth/login")
	Call<SessionInfo> login(@Query("user") String user, @Query("password") String password);

	@POST("notifications/status")
	Call<MessagesReadStatus> notificationsStatus();

	@POST("notifications/next")
	Call<List<Message>> notificationsNext(@Query("lastId") Integer lastId);

	@POST("notifications/read")
	Call<MessagesReadStatus> notificationRead(@Query("messageId") Integer messageId);

	@POST("users")
	Call<List<UserBasic>> users();
}
