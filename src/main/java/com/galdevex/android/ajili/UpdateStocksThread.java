/*
 * Downloads stock data from the server on a background thread and replaces the local stock tables
 * with it. run asks ServerConnection for product stocks and passes itself as the callback.
 * serverResponse takes replies that start with "OK " and splits the rest on tabs into three parts,
 * each a '#'-separated list of records: stock grids, grid values and stocks. For example, "OK
 * g1#g2\tv1\ts1#s2" yields two grids, one value and two stocks. Each part is stored before the
 * next is parsed, and any exception is sent to PostLog.
 */
package com.galdevex.android.ajili;

import android.app.Activity;
import android.util.Log;

import com.galdevex.android.ajili.database.DatabaseHelper;
import com.galdevex.android.ajili.database.Stock;
import com.galdevex.android.ajili.database.StockGrid;
import com.galdevex.android.ajili.database.StockGridValue;
import com.galdevex.android.ajili.net.ServerConnection;
import com.galdevex.android.ajili.net.ServerConnectionCallback;
import com.galdevex.android.ajili.util.PostLog;

import java.util.ArrayList;
import java.util.List;

public class UpdateStocksThread extends Thread implements ServerConnectionCallback {

    Activity act;

    public UpdateStocksThread(Activity act) {
        this.act = act;
        // The name combines the activity class and the thread id.
        this.setName(act.getClass().getName() + "-" + getId());
    }

    @Override
    public void run() {
        Log.i("stocks", "Calling the server...");
        ServerConnection.getInstance().getProductStocks(this);
    }

    @Override
    public void serverResponse(String message) {
        Log.i("stocks", "Stock response: " + message);

        try {
            // The succeeded response should be a string comprised of the strings of selectable stock grids,
            // grid values, and product stocks.
            if (!message.startsWith("OK ")) {
                // Any other reply is dropped without storing anything.
                return;
            }

            // Drops the three characters of the "OK " prefix.
            String data = message.substring(3);
            String parts[] = data.split("\t");
            if (parts.length == 0) return;

            // taking the first part to build the Selectable Stock Grids
            parts = parts[0].split("#");
            List<StockGrid> gridList = new ArrayList<StockGrid>();
            for (String part : parts) {
                StockGrid grid = new StockGrid();
                gridList.add(grid.buildFromServerString(part));
            }

            Log.i("stocks", "Cleaning and saving stock grids...");
            DatabaseHelper.get().cleanAndInsertAll(new StockGrid(), gridList);
            Log.i("stocks", "Cleaned and saved stock grids.");


            data = message.substring(3);
            parts = data.split("\t");

            // taking the second part to build the Stock Grid Values
            parts = parts[1].split("#");
            List<StockGridValue> gridValueList = new ArrayList<StockGridValue>();
            for (String part : parts) {
                StockGridValue grid = new StockGridValue();
                gridValueList.add(grid.buildFromServerString(part));
            }

            Log.i("stocks", "Cleaning and saving stock grid values...");
            DatabaseHelper.get().cleanAndInsertAll(new StockGridValue(), gridValueList);
            Log.i("stocks", "Cleaned and saved stock grid values.");

            data = message.substring(3);
            parts = data.split("\t");

            // taking the third part to build the Stock items
            parts = parts[2].split("#");
            Log.i("stocks", "Received " + parts.length + " stocks...");
            List<Stock> stockList = new ArrayList<Stock>();
            for (String part : parts) {
                Stock stock = new Stock();
                stock = stock.buildFromServerString(part);
                // Records with zero quantity are not stored.
                if (stock.getQuantity() != 0) stockList.add(stock);
            }
            // Cleaning the old stock list to begin a new one
            DatabaseHelper.get().cleanStockTable();
            for (Stock stock : stockList) DatabaseHelper.get().insert(stock);
            Log.i("stocks", "Cleaned and saved stocks.");

        } catch (Exception e) {
            PostLog.get().post(e);
        }
    }


}
