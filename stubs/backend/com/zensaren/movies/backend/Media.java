/*
 * Part of the backend stand-in (see Backend): the pictures and media it hands out point back to it.
 * /media/<name>.png is a small solid placeholder picture; /media/video/<id>/index.m3u8 is a short
 * HLS playlist of tiny MPEG-TS segments /media/video/<id>/<n>.ts.
 */
package com.zensaren.movies.backend;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

class Media {
    static final int SEGMENTS = 3;

    static String type(String path) {
        if (path.endsWith(".png")) {
            return "image/png";
        }
        if (path.endsWith(".m3u8")) {
            return "application/vnd.apple.mpegurl";
        }
        return path.endsWith(".ts") ? "video/mp2t" : "application/octet-stream";
    }

    static byte[] serve(Backend backend, String path) {
        if (path.endsWith(".png")) {
            return png(8, 8, 0x9E9E9E);
        }
        String[] parts = path.split("/");
        if (parts.length == 5 && parts[2].equals("video")) {
            if (parts[4].equals("index.m3u8")) {
                StringBuilder list = new StringBuilder("#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:1\n#EXT-X-MEDIA-SEQUENCE:0\n");
                for (int i = 0; i < SEGMENTS; i++) {
                    list.append("#EXTINF:1.0,\n").append(i).append(".ts\n");
                }
                return list.append("#EXT-X-ENDLIST\n").toString().getBytes(StandardCharsets.UTF_8);
            }
            if (parts[4].endsWith(".ts")) {
                return segment(parts[3] + "/" + parts[4]);
            }
        }
        return null;
    }

    /** Two MPEG-TS packets (sync byte 0x47) whose payload names the segment. */
    static byte[] segment(String name) {
        byte[] out = new byte[188 * 2];
        byte[] text = name.getBytes(StandardCharsets.UTF_8);
        for (int p = 0; p < 2; p++) {
            out[p * 188] = 0x47;
            out[p * 188 + 1] = 0x1F;
            out[p * 188 + 2] = (byte) 0xFF;
            out[p * 188 + 3] = (byte) (0x10 | p);
            for (int i = 4; i < 188; i++) {
                out[p * 188 + i] = text[(i - 4) % text.length];
            }
        }
        return out;
    }

    static byte[] png(int w, int h, int rgb) {
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < h; y++) {
            raw.write(0);
            for (int x = 0; x < w; x++) {
                raw.write(rgb >> 16);
                raw.write(rgb >> 8 & 0xFF);
                raw.write(rgb & 0xFF);
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw.toByteArray());
        deflater.finish();
        byte[] buf = new byte[4096];
        int n = deflater.deflate(buf);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
        chunk(out, "IHDR", new byte[]{0, 0, 0, (byte) w, 0, 0, 0, (byte) h, 8, 2, 0, 0, 0});
        byte[] idat = new byte[n];
        System.arraycopy(buf, 0, idat, 0, n);
        chunk(out, "IDAT", idat);
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        writeInt(out, data.length);
        out.writeBytes(t);
        out.writeBytes(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        writeInt(out, (int) crc.getValue());
    }

    private static void writeInt(ByteArrayOutputStream out, int v) {
        out.write(v >>> 24);
        out.write(v >>> 16 & 0xFF);
        out.write(v >>> 8 & 0xFF);
        out.write(v & 0xFF);
    }
}
