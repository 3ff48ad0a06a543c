/*
 * Static helpers: a shared Random for signed floats, a clamp to the range 0 to 1, and reading a
 * raw resource into a String.
 */
package utils;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Random;

public abstract class ResourceUtils {
    public static final Random random = new Random();

    /**
     * nextFloat lies in [0, 1), so the result lies in [-1, 1); 0.25 gives -0.5.
     */
    public static float nextSignedFloat(){
        return random.nextFloat() * 2.0F - 1f;
    }

    /**
     * NaN passes through unchanged, because both Math.min and Math.max return NaN.
     */
    public static float clamp01(float value) {
        return Math.max(0.0F, Math.min(1.0F, value));
    }

    /**
     * Decodes with the platform default charset and appends a newline after every line, the last
     * one included. An IOException gives null, and the reader is closed either way.
     */
    public static String readRawResource(Context context, int resourceId){
        InputStream inputStream = context.getResources().openRawResource(resourceId);
        InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
        BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
        StringBuilder stringBuilder = new StringBuilder();
        try{
            String line;
            while((line = bufferedReader.readLine())!=null){
                stringBuilder.append(line);
                stringBuilder.append('\n');
            }
        }catch(IOException e){
            return null;
        }finally{
            try{
                bufferedReader.close();
            }catch(IOException ignored){
            }
        }
        return stringBuilder.toString();
    }
}
