package cn.lanbedor.cztube.privacy;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads the privacy texts shipped in assets.
 */
public class PrivacyCenter {

    Context context;

    public PrivacyCenter(Context context) {
        this.context = context;
    }

    /** The UTF-8 text of the asset file, "" when it cannot be read. */
    public String initAssets(String fileName) {
        try (InputStream in = context.getAssets().open(fileName)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }
}
