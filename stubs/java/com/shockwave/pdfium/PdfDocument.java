// Stand-in for PdfiumAndroid: a PDF read plainly from its bytes for the page count and the Info entries (no rendering).
package com.shockwave.pdfium;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.Inflater;

public class PdfDocument {

    private static final Pattern PAGE = Pattern.compile("/Type\\s*/Page(?![a-zA-Z])");
    private static final Pattern STREAM = Pattern.compile("stream\\r?\\n");

    private final int pageCount;
    private final Meta meta;
    private final List<Bookmark> bookmarks = new ArrayList<>();

    private PdfDocument(int pageCount, Meta meta) {
        this.pageCount = pageCount;
        this.meta = meta;
    }

    /**
     * Reads the document: pages are the page objects found in the file and in its Flate-compressed
     * object streams; the metadata comes from the Info entries. Throws when the bytes are no PDF.
     */
    public static PdfDocument read(byte[] bytes) throws java.io.IOException {
        String text = bytes == null ? "" : new String(bytes, StandardCharsets.ISO_8859_1);
        if (!text.startsWith("%PDF-")) {
            throw new java.io.IOException("File not in PDF format or corrupted");
        }
        StringBuilder all = new StringBuilder(text);
        Matcher stream = STREAM.matcher(text);
        while (stream.find()) {
            int end = text.indexOf("endstream", stream.end());
            if (end < 0) {
                break;
            }
            // Only object streams can hold page objects or the Info dictionary.
            int dictionary = Math.max(0, text.lastIndexOf(" obj", stream.start()));
            if (text.substring(dictionary, stream.start()).contains("/ObjStm")) {
                all.append('\n').append(inflate(bytes, stream.end(), end));
            }
        }
        int pages = 0;
        Matcher page = PAGE.matcher(all);
        while (page.find()) {
            pages++;
        }
        Meta meta = new Meta();
        meta.title = entry(all, "Title");
        meta.author = entry(all, "Author");
        meta.subject = entry(all, "Subject");
        meta.keywords = entry(all, "Keywords");
        meta.creator = entry(all, "Creator");
        meta.producer = entry(all, "Producer");
        meta.creationDate = entry(all, "CreationDate");
        meta.modDate = entry(all, "ModDate");
        return new PdfDocument(pages, meta);
    }

    public int getPageCount() {
        return pageCount;
    }

    public Meta getMeta() {
        return meta;
    }

    /** Outline entries; this plain reader finds none. */
    public List<Bookmark> getBookmarks() {
        return bookmarks;
    }

    private static String inflate(byte[] bytes, int from, int to) {
        Inflater inflater = new Inflater();
        inflater.setInput(bytes, from, to - from);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        try {
            while (!inflater.finished()) {
                int n = inflater.inflate(buffer);
                if (n == 0 && (inflater.needsInput() || inflater.needsDictionary())) {
                    break;
                }
                out.write(buffer, 0, n);
            }
        } catch (java.util.zip.DataFormatException e) {
            // Not a Flate stream (an image or plain content): nothing to scan in it.
        } finally {
            inflater.end();
        }
        return new String(out.toByteArray(), StandardCharsets.ISO_8859_1);
    }

    /** Value of an Info entry written as a literal (text) or hex (<...>) string; "" when absent. */
    private static String entry(CharSequence all, String key) {
        Matcher m = Pattern.compile("/" + key + "\\s*([(<])").matcher(all);
        if (!m.find()) {
            return "";
        }
        int i = m.end();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if ("<".equals(m.group(1))) {
            int close = all.toString().indexOf('>', i);
            String hex = all.subSequence(i, close < 0 ? all.length() : close).toString().replaceAll("\\s", "");
            for (int k = 0; k + 1 < hex.length(); k += 2) {
                out.write(Integer.parseInt(hex.substring(k, k + 2), 16));
            }
        } else {
            int depth = 1;
            for (; i < all.length(); i++) {
                char c = all.charAt(i);
                if (c == '\\' && i + 1 < all.length()) {
                    char next = all.charAt(++i);
                    out.write(next == 'n' ? '\n' : next == 'r' ? '\r' : next == 't' ? '\t' : next);
                    continue;
                }
                if (c == '(') {
                    depth++;
                } else if (c == ')' && --depth == 0) {
                    break;
                }
                out.write(c);
            }
        }
        byte[] raw = out.toByteArray();
        if (raw.length >= 2 && (raw[0] & 0xFF) == 0xFE && (raw[1] & 0xFF) == 0xFF) {
            return new String(raw, 2, raw.length - 2, StandardCharsets.UTF_16BE);
        }
        return new String(raw, StandardCharsets.ISO_8859_1);
    }

    /** The document's Info entries. */
    public static class Meta {
        String title;
        String author;
        String subject;
        String keywords;
        String creator;
        String producer;
        String creationDate;
        String modDate;

        /** Title. */
        public String a() {
            return title;
        }

        /** Author. */
        public String b() {
            return author;
        }

        /** Subject. */
        public String c() {
            return subject;
        }

        /** Keywords. */
        public String d() {
            return keywords;
        }

        /** Creator. */
        public String e() {
            return creator;
        }

        /** Producer. */
        public String f() {
            return producer;
        }

        /** Creation date. */
        public String g() {
            return creationDate;
        }

        /** Modification date. */
        public String h() {
            return modDate;
        }
    }

    /** An outline entry. */
    public static class Bookmark {
        private final List<Bookmark> children = new ArrayList<>();
        private String title;
        private long pageIdx;

        /** Child entries. */
        public List<Bookmark> a() {
            return children;
        }

        /** Whether it has child entries. */
        public boolean b() {
            return !children.isEmpty();
        }

        /** Title. */
        public String c() {
            return title;
        }

        /** Page index it points to. */
        public long d() {
            return pageIdx;
        }
    }
}
