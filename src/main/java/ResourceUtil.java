import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public class ResourceUtil {

    private static StringBuffer sharedBuffer;

    public ResourceUtil() {
    }

    /**
     * Reads a whole resource into memory in 1 KB chunks. It returns null on any failure, including
     * a path that is not found.
     */
    public static byte[] readResource(String path) {
        try {
            InputStream input = path.getClass().getResourceAsStream(path);
            byte[] chunk = new byte[1024];
            ByteArrayOutputStream output = new ByteArrayOutputStream();

            int read;
            while((read = input.read(chunk)) != -1) {
                output.write(chunk, 0, read);
            }

            input.close();
            byte[] data = output.toByteArray();
            output.close();
            return data;
        } catch(Exception e) {
            System.out.println("fail to read " + path + " e:" + e);
            return null;
        }
    }

    /**
     * Every call empties and returns the same 400-character buffer, so an earlier caller's
     * contents are lost.
     */
    public static StringBuffer getSharedBuffer() {
        int maxLength = 400;
        if(sharedBuffer == null) {
            sharedBuffer = new StringBuffer(maxLength);
        } else {
            sharedBuffer.delete(0, maxLength);
        }

        return sharedBuffer;
    }
}
