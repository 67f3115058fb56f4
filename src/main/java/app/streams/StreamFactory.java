/*
 * Static facade over OkioJvmUtils and OkioBufferUtils that opens sinks and StreetSegment sources
 * on sockets, files and input streams and wraps them in buffered forms. Each method only delegates
 * and returns the helper's result.
 */
package app.streams;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;

import okio.BufferedSink;
import okio.Sink;

import org.jetbrains.annotations.NotNull;

public final class StreamFactory {
   @NotNull
   public static final Sink sink(@NotNull Socket socket) throws IOException {
      return OkioJvmUtils.sink(socket);
   }

   /**
    * The buffer overload is chosen by static type: a StreetSegment gives a BufferedStreetSegment,
    * a Sink gives an okio BufferedSink.
    */
   @NotNull
   public static final BufferedStreetSegment buffer(@NotNull StreetSegment source) {
      return OkioBufferUtils.buffer(source);
   }

   @NotNull
   public static final BufferedSink buffer(@NotNull Sink sink) {
      return OkioBufferUtils.buffer(sink);
   }

   public static final boolean isAndroidGetsockNameError(@NotNull AssertionError e) {
      return OkioJvmUtils.isAndroidGetsockNameError(e);
   }

   @NotNull
   public static final StreetSegment source(@NotNull File file) throws FileNotFoundException {
      return OkioJvmUtils.source(file);
   }

   @NotNull
   public static final StreetSegment source(@NotNull InputStream stream) {
      return OkioJvmUtils.source(stream);
   }

   @NotNull
   public static final StreetSegment source(@NotNull Socket socket) throws IOException {
      return OkioJvmUtils.source(socket);
   }
}
