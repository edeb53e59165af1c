// Stand-in for the Acme Soft ad server and the ad networks' servers, which can't be had here.
// It is the phone's HTTP proxy: start it as "java stubs/AdServer.java PORT [FOLDER]" and the emulator
// with -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=PORT. A GET or POST of http://HOST/PATH is answered
// with the file FOLDER/HOST/PATH (FOLDER is stubs; the query is left aside), 404 where there is none.
// It prints each request: method, full URL and any body.
import com.sun.net.httpserver.HttpServer;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.file.Files;

public final class AdServer {

  public static HttpServer start (final int port, final String folder) throws IOException {
    HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
    server.createContext("/", exchange -> {
      URI url = exchange.getRequestURI();
      String host = (url.getHost() != null) ? url.getHost() : exchange.getRequestHeaders().getFirst("Host");
      String body = new String(read(exchange.getRequestBody()), "UTF-8");
      System.out.println(exchange.getRequestMethod() + " " + url + (body.isEmpty() ? "" : " " + body));
      File file = new File(new File(folder, host), url.getPath());
      byte[] answer = file.isFile() ? Files.readAllBytes(file.toPath()) : new byte[0];
      exchange.sendResponseHeaders(file.isFile() ? 200 : 404, (answer.length == 0) ? -1 : answer.length);
      exchange.getResponseBody().write(answer);
      exchange.close();
    });
    server.start();
    return server;
  }

  private static byte[] read (final InputStream in) throws IOException {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    byte[] buffer = new byte[4096];
    for (int n; (n = in.read(buffer)) != -1; ) {
      out.write(buffer, 0, n);
    }
    return out.toByteArray();
  }

  public static void main (final String[] args) throws IOException {
    start(Integer.parseInt(args[0]), (args.length > 1) ? args[1] : "stubs");
    System.out.println("Ad server stand-in on 127.0.0.1:" + args[0]);
  }
}
