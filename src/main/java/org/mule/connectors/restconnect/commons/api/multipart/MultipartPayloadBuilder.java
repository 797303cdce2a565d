/*
 * Assembles a multipart/form-data body in memory. addPart and addFilePart collect the parts in
 * call order, and setBoundary may replace the random boundary. build writes each part's headers
 * and content into one byte array and returns it with a Content-Type that carries the same
 * boundary.
 */
package org.mule.connectors.restconnect.commons.api.multipart;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.mule.runtime.api.metadata.DataType;
import org.mule.runtime.api.metadata.MediaType;
import org.mule.runtime.api.metadata.TypedValue;
import org.mule.runtime.core.api.util.IOUtils;

/**
 * Builds a multipart/form-data body. Parts with no content are left out; a part's media type, when
 * known, becomes its Content-Type.
 */
public class MultipartPayloadBuilder {

  /**
   * Each entry holds the name, the filename (null for plain parts) and the content, at indexes 0,
   * 1 and 2, which is how build reads them.
   */
  private final List<Object[]> parts = new ArrayList<>();
  /**
   * Each builder gets a new random UUID unless setBoundary replaces it.
   */
  private String boundary = UUID.randomUUID().toString();

  public MultipartPayloadBuilder addPart(String name, TypedValue<InputStream> content) {
    return addFilePart(name, null, content);
  }

  public MultipartPayloadBuilder addFilePart(String name, String filename, TypedValue<InputStream> content) {
    // Null content or a null stream silently leaves the part out.
    if (content != null && content.getValue() != null) {
      parts.add(new Object[] {name, filename, content});
    }
    return this;
  }

  public MultipartPayloadBuilder setBoundary(String boundary) {
    this.boundary = boundary;
    return this;
  }

  public TypedValue<InputStream> build() {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    for (Object[] part : parts) {
      TypedValue<InputStream> content = (TypedValue<InputStream>) part[2];
      MediaType mediaType = content.getDataType().getMediaType();
      // For example, name "file", filename "a.txt" and type text/plain give the boundary line,
      // then Content-Disposition: form-data; name="file"; filename="a.txt", then Content-Type:
      // text/plain, a blank line, the bytes and a CRLF.
      StringBuilder head = new StringBuilder("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + part[0] + "\"");
      if (part[1] != null) {
        head.append("; filename=\"").append(part[1]).append('"');
      }
      if (!"*".equals(mediaType.getPrimaryType())) {
        head.append("\r\nContent-Type: ").append(mediaType.toRfcString());
      }
      out.writeBytes(head.append("\r\n\r\n").toString().getBytes(StandardCharsets.UTF_8));
      // Each stream is read completely, so the whole body is held in memory before anything is
      // sent.
      out.writeBytes(IOUtils.toByteArray(content.getValue()));
      out.writeBytes("\r\n".getBytes(StandardCharsets.UTF_8));
    }
    // The closing delimiter is the boundary followed by two dashes.
    out.writeBytes(("--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
    // The boundary in the returned media type matches the one in the body because both read the
    // field during this call.
    return new TypedValue<>(new ByteArrayInputStream(out.toByteArray()),
                            DataType.builder().mediaType(MediaType.parse("multipart/form-data; boundary=" + boundary)).build());
  }
}
