/*
 * Part of the backend stand-in (see Backend): the pictures and media it hands out point back to it.
 * /media/<name>.png is a small solid placeholder picture; /media/video/<id>/index.m3u8 is a short
 * HLS playlist of three one-second MPEG-TS segments /media/video/<id>/<n>.ts of silent audio.
 */
package com.zensaren.movies.backend;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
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

    /**
     * About one second of silent mono AAC at 48 kHz as MPEG-TS: a PAT naming one program, its PMT
     * (PID 0x1000) listing one ADTS AAC stream (PID 0x100), and one PES packet of 47 ADTS frames
     * with a PTS of n + 1 seconds, n being the segment's number ("<id>/<n>.ts").
     */
    static byte[] segment(String name) {
        int n = Integer.parseInt(name.substring(name.lastIndexOf('/') + 1, name.length() - 3));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PAT: transport stream 1, program 1 -> PMT PID 0x1000.
        packet(out, 0, 0, section(0x00, 0x00, 0x01, 0xC1, 0x00, 0x00, 0x00, 0x01, 0xF0, 0x00));
        // PMT: program 1, PCR on PID 0x100, one stream of type 0x0F (ADTS AAC) on PID 0x100.
        packet(out, 0x1000, 0, section(0x02, 0x00, 0x01, 0xC1, 0x00, 0x00, 0xE1, 0x00, 0xF0, 0x00, 0x0F, 0xE1, 0x00, 0xF0, 0x00));
        ByteArrayOutputStream pes = new ByteArrayOutputStream();
        long pts = 90000L * (n + 1);
        int frames = 47;
        int length = 3 + 5 + frames * 13;
        pes.writeBytes(new byte[]{0, 0, 1, (byte) 0xC0, (byte) (length >> 8), (byte) length, (byte) 0x80, (byte) 0x80, 5,
                (byte) (0x21 | (pts >> 29 & 0x0E)), (byte) (pts >> 22), (byte) (pts >> 14 | 1), (byte) (pts >> 7), (byte) (pts << 1 | 1)});
        for (int i = 0; i < frames; i++) {
            pes.writeBytes(new byte[]{(byte) 0xFF, (byte) 0xF1, 0x4C, 0x40, 0x01, (byte) 0xBF, (byte) 0xFC, 0x21, 0x10, 0x04, 0x60, (byte) 0x8C, 0x1C});
        }
        byte[] data = pes.toByteArray();
        for (int at = 0, cc = 0; at < data.length; at += 184, cc++) {
            byte[] payload = new byte[Math.min(184, data.length - at)];
            System.arraycopy(data, at, payload, 0, payload.length);
            packet(out, 0x100, cc, payload);
        }
        return out.toByteArray();
    }

    /** A PSI section: pointer field, table id, section length, the given body and its MPEG-2 CRC-32. */
    private static byte[] section(int tableId, int... body) {
        byte[] s = new byte[4 + body.length + 4];
        int length = body.length + 4;
        s[1] = (byte) tableId;
        s[2] = (byte) (0xB0 | length >> 8);
        s[3] = (byte) length;
        for (int i = 0; i < body.length; i++) {
            s[4 + i] = (byte) body[i];
        }
        int crc = 0xFFFFFFFF;
        for (int i = 1; i < s.length - 4; i++) {
            crc ^= (s[i] & 0xFF) << 24;
            for (int b = 0; b < 8; b++) {
                crc = crc < 0 ? crc << 1 ^ 0x04C11DB7 : crc << 1;
            }
        }
        for (int i = 0; i < 4; i++) {
            s[s.length - 4 + i] = (byte) (crc >>> (24 - 8 * i));
        }
        return s;
    }

    /**
     * One 188-byte TS packet; the first packet of a PID's unit (continuity counter 0) starts it, and a
     * short payload is preceded by an adaptation field of stuffing (a PSI section is padded with 0xFF).
     */
    private static void packet(ByteArrayOutputStream out, int pid, int cc, byte[] payload) {
        boolean psi = pid != 0x100;
        byte[] p = new byte[188];
        Arrays.fill(p, (byte) 0xFF);
        p[0] = 0x47;
        p[1] = (byte) ((cc == 0 ? 0x40 : 0) | pid >> 8);
        p[2] = (byte) pid;
        int stuffing = psi ? 0 : 184 - payload.length;
        p[3] = (byte) ((stuffing > 0 ? 0x30 : 0x10) | cc);
        if (stuffing > 0) {
            p[4] = (byte) (stuffing - 1);
            if (stuffing > 1) {
                p[5] = 0;
            }
        }
        System.arraycopy(payload, 0, p, 4 + stuffing, payload.length);
        out.writeBytes(p);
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
