package portal;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;

/**
 * Small PNG pictures the portal serves for the icons, banners and ads its replies name: a solid
 * colour, icons with a lighter disc in the middle. Written by hand (no AWT needed).
 */
final class Images {
    private Images() {
    }

    static int parseColor(String hex) {
        String h = hex.startsWith("#") ? hex.substring(1) : hex;
        return Integer.parseInt(h, 16) & 0xFFFFFF;
    }

    private static int mix(int rgb, int other, double t) {
        int r = (int) (((rgb >> 16) & 255) * (1 - t) + ((other >> 16) & 255) * t);
        int g = (int) (((rgb >> 8) & 255) * (1 - t) + ((other >> 8) & 255) * t);
        int b = (int) ((rgb & 255) * (1 - t) + (other & 255) * t);
        return (r << 16) | (g << 8) | b;
    }

    /** style "icon": a lighter disc on the colour; "band": a lighter stripe across the lower third. */
    static byte[] png(int width, int height, int rgb, String style) {
        try {
            ByteArrayOutputStream raw = new ByteArrayOutputStream();
            int light = mix(rgb, 0xFFFFFF, 0.45);
            double cx = width / 2.0;
            double cy = height / 2.0;
            double rr = Math.min(width, height) * 0.28;
            for (int y = 0; y < height; y++) {
                raw.write(0); // filter: none
                for (int x = 0; x < width; x++) {
                    int c = rgb;
                    if ("icon".equals(style)) {
                        double dx = x + 0.5 - cx;
                        double dy = y + 0.5 - cy;
                        if (dx * dx + dy * dy <= rr * rr) {
                            c = light;
                        }
                    } else if ("band".equals(style) && y > height * 2 / 3 && y < height * 5 / 6) {
                        c = light;
                    }
                    raw.write((c >> 16) & 255);
                    raw.write((c >> 8) & 255);
                    raw.write(c & 255);
                }
            }
            ByteArrayOutputStream z = new ByteArrayOutputStream();
            try (DeflaterOutputStream dos = new DeflaterOutputStream(z, new Deflater(9))) {
                dos.write(raw.toByteArray());
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
            ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
            DataOutputStream d = new DataOutputStream(ihdr);
            d.writeInt(width);
            d.writeInt(height);
            d.writeByte(8);  // bit depth
            d.writeByte(2);  // colour type: RGB
            d.writeByte(0);
            d.writeByte(0);
            d.writeByte(0);
            chunk(out, "IHDR", ihdr.toByteArray());
            chunk(out, "IDAT", z.toByteArray());
            chunk(out, "IEND", new byte[0]);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        DataOutputStream d = new DataOutputStream(out);
        d.writeInt(data.length);
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        d.write(t);
        d.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        d.writeInt((int) crc.getValue());
    }
}
