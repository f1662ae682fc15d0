package com.galdevex.android.ajili.database;

import com.galdevex.android.ajili.util.ServerUtils;

import javax.persistence.Entity;
import javax.persistence.Id;

/**
 * Another server the user works on; a row here means the user has several. Server row: the
 * server's alias, URL-encoded.
 */
@Entity
public class Server implements EntityFromServer {

    @Id
    private String alias;

    @Override
    public Server buildFromServerString(String data) {
        Server server = new Server();
        server.alias = ServerUtils.decode(ServerUtils.tokenizer(data, '|')[0]);
        return server;
    }
}
