/*
 * Wraps one MultiStatusResponse of a WebDAV listing and reads the entry's type, size and
 * modification date from the properties returned with status 200. FileInfoBean copies these
 * values.
 */
package com.valnorix.cplusschool.mobileclouddisk.service.response;

import org.apache.jackrabbit.webdav.DavConstants;
import org.apache.jackrabbit.webdav.MultiStatusResponse;
import org.apache.jackrabbit.webdav.property.DavProperty;
import org.apache.jackrabbit.webdav.property.DavPropertySet;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * One entry of a WebDAV listing: its href and the properties the server found (status 200).
 */
public class FileResponse {
    private final String href;
    private final DavPropertySet properties;

    public FileResponse(MultiStatusResponse response) {
        href = response.getHref();
        // Properties the server did not return with status 200 are absent here, so the getters
        // below fall back to defaults.
        properties = response.getProperties(200);
    }

    public String getHref() {
        return href;
    }

    public boolean isDirectory() {
        DavProperty<?> type = properties.get(DavConstants.PROPERTY_RESOURCETYPE);
        // A folder is recognised either by resourcetype text containing collection or by a
        // trailing slash on the href.
        return (type != null && type.getValue() != null && String.valueOf(type.getValue()).contains("collection"))
                || href.endsWith("/");
    }

    public long getContentLength() {
        DavProperty<?> length = properties.get(DavConstants.PROPERTY_GETCONTENTLENGTH);
        // A missing size reads as 0; the value is trimmed before parsing.
        return length == null || length.getValue() == null ? 0 : Long.parseLong(String.valueOf(length.getValue()).trim());
    }

    /** The last modification (RFC 1123 date) in milliseconds, 0 if the server gave none. */
    public long getLastModified() {
        DavProperty<?> modified = properties.get(DavConstants.PROPERTY_GETLASTMODIFIED);
        try {
            // A missing property throws inside the try block and yields 0, the same as an
            // unparsable date.
            return new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.US).parse(String.valueOf(modified.getValue())).getTime();
        } catch (Exception e) {
            return 0;
        }
    }
}
