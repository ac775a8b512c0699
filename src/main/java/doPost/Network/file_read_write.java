package doPost.Network;

import android.os.Environment;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/** Writes the app's small setting files into its folder doPost on the phone's storage. */
public class file_read_write {

    public static void outfile(String name, String text) {
        File folder = new File(Environment.getExternalStorageDirectory(), "doPost");
        folder.mkdirs();
        try (FileWriter writer = new FileWriter(new File(folder, name))) {
            writer.write(text);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
