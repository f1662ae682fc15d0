/*
 * Copies all bytes from one stream to another in 1024-byte chunks until read returns -1, and wraps
 * any failure in a RuntimeException; neither stream is closed or flushed here.
 */
package com.galdevex.android.ajili.lazy;

import java.io.InputStream;
import java.io.OutputStream;

public class LazyImageUtils {
    public static void copyStream(InputStream is, OutputStream os)
    {
        final int buffer_size=1024;
        try
        {
            byte[] bytes=new byte[buffer_size];

            while(true) {
                int count=is.read(bytes, 0, buffer_size);
                if(count==-1) {
                    break;
                }
                os.write(bytes, 0, count);
            }
        }
        catch(Exception ex) {
            throw new RuntimeException(ex);
        }
    }
}
