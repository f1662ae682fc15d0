/*
 * Maps a pipeline stage (id, name, probability) between a pipe-delimited server record, a SQLite
 * row and ContentValues. Both builder methods fill this instance and return it.
 */
package com.galdevex.android.ajili.database;

import android.content.ContentValues;
import android.database.Cursor;

import com.galdevex.android.ajili.util.ServerUtils;

public class PipelineStage extends UpdatableSQLable {

    private int id;
    private String name;
    private Double probability;

    @Override
    public SQLable newInstance() {
        return new PipelineStage();
    }

    @Override
    public ContentValues getContentValues() {

        ContentValues contentValues = new ContentValues();

        contentValues.put("ID", id);
        contentValues.put("NAME", name);
        contentValues.put("PROBABILITY", probability);

        return contentValues;
    }

    @Override
    public PipelineStage buildFromCursor(Cursor cursor) {

        // Columns are read by position: id, name, probability. The query must project them in that
        // order.
        this.setId(cursor.getInt(0));
        this.setName(
                ServerUtils.formatName(
                        ServerUtils.decode(cursor.getString(1))
                )
        );

        this.setProbability(cursor.getDouble(2));

        return this;
    }

    @Override
    public PipelineStage buildFromServerString(String serverString) {

        // Exactly three tokens are read and none is optional. A record with fewer throws
        // ArrayIndexOutOfBoundsException, and extra tokens are ignored. The server name is stored
        // as the token stands.
        String[] splitted = ServerUtils.tokenizer(serverString, '|');

        this.setId(Integer.parseInt(splitted[0]));
        this.setName(splitted[1]);
        this.setProbability(ServerUtils.toDouble(splitted[2]));

        return this;
    }

    @Override
    public String getTableName() {
        return DatabaseHelper.Table.PIPELINE_STAGE.tableName;
    }

    /**
     * @return the id
     */
    @Override
    public final int getId() {
        return id;
    }

    /**
     * @param id the id to set
     */
    public final void setId(int id) {
        this.id = id;
    }

    /**
     * @return the name
     */
    public final String getName() {
        return name;
    }

    /**
     * @param name the name to set
     */
    public final void setName(String name) {
        this.name = name;
    }


    public void setProbability(Double probability) {
        this.probability = probability;
    }

    public Double getProbability() {
        return probability;
    }
}
