/*
 * Imports a map file into local storage and picks a parser from the file's first line. A "#!lsdb"
 * header sends the remaining lines through the point-table reader into the cache, and "#!lscp"
 * sends them through the route-row reader into the route database. An XML header followed by a
 * line containing "osm" makes the file be re-read as bytes and parsed as OSM, and its nodes become
 * points for the cache. Each path fills one list of points and stores it only when the list is
 * non-empty, keyed by the file name without its extension.
 */
package app.importer;

import br.zuq.osm.parser.OSMParser;
import br.zuq.osm.parser.model.OSMNode;

import app.storage.DatabaseHelper;
import app.storage.RouteDatabaseHelper;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.regex.Pattern;

import javax.xml.parsers.ParserConfigurationException;

import app.db.DatabaseManager;
import app.db.RouteDatabaseManager;

import org.apache.commons.io.FilenameUtils;
import org.xml.sax.SAXException;

import app.util3.AppUtils;

import pl.com.tt.seeingasistantmove.SAMove;
import pl.com.tt.seeingasistantmove.db.model.Point;

import analytics.Analytics;

public class MapFileParser {

  /**
   * Cache manager; its rebuildDatabase result decides whether cached points are written at all.
   */
  private DatabaseManager cache;
  /**
   * Route manager; its createDatabase result decides whether route points are inserted.
   */
  private RouteDatabaseManager database;
  /**
   * UTF-8 is shared by every reader here and by the re-encoding in readFileBytes.
   */
  private Charset charset;

  public MapFileParser() {
    this.cache = new DatabaseManager(SAMove.getAppContext());
    this.database = new RouteDatabaseManager(SAMove.getAppContext());
    this.charset = Charset.forName("UTF-8");
  }

  /**
   * Copies the bytes from the current position up to the limit, from the backing array of a heap
   * buffer or straight out of a direct buffer.
   */
  private byte[] toByteArray(ByteBuffer b) {
    if (b.hasArray()) {
      // Offset and position are both added, so a sliced or partly read heap buffer yields only its
      // remaining bytes; offset 4, position 2 and limit 10 copy array indices 6 to 13.
      return Arrays.copyOfRange(b.array(), b.arrayOffset() + b.position(), b.arrayOffset() + b.limit());
    } else {
      // The array is sized to the limit and filled by a relative get starting at the current
      // position.
      byte[] byteArrTmp = new byte[b.limit()];
      b.get(byteArrTmp);
      return byteArrTmp;
    }
  }

  private byte[] readFileBytes(File file) throws IOException {
    // This 4096-char chunk is reused by both passes over the file.
    char[] readBuffer = new char[4096];
    int size = 0;
    try (FileInputStream fis = new FileInputStream(file);
         InputStreamReader reader = new InputStreamReader(fis, this.charset)) {
      int read;
      // The first pass only counts decoded characters, because the direct buffer must be allocated
      // before any text is written into it.
      while (-1 != (read = reader.read(readBuffer))) {
        size += read;
      }
    }
    // #1 Count the characters first to size the buffer holding the decoded text

    ByteBuffer buffer =
            ByteBuffer.allocateDirect(size * 2); // allocateDirect() creates a DirectByteBuffer (note missing backing array)

    // #2 Fill buffer with String
    try (FileInputStream fis = new FileInputStream(file);
         InputStreamReader reader = new InputStreamReader(fis, this.charset)) {
      ((Buffer) buffer).clear();
      int read;
      // The char view shares the byte buffer's memory at two bytes per char, so 1000 counted
      // characters need the 2000 bytes allocated above.
      CharBuffer charBuffer = buffer.asCharBuffer();
      while (-1 != (read = reader.read(readBuffer))) {
        for (int i = 0; i < read; i++) {
          charBuffer.append(readBuffer[i]);
        }
      }
      // The characters went in through the char view, so it is that view which is flipped and
      // then encoded back to bytes in the file's charset.
      ((Buffer) charBuffer).flip();
      // encode returns a new buffer whose position is 0 and whose limit is the encoded length,
      // which is exactly the range toByteArray copies.
      buffer = this.charset.encode(charBuffer);
    }
    return toByteArray(buffer);
  }

  private void storeInCache(String id, ArrayList<Point> enrichedData) throws IOException {
    // Points are inserted only when rebuildDatabase reports true; otherwise the parsed list is
    // dropped.
    if (cache.rebuildDatabase(id)) {
      DatabaseHelper.getInstance();
      DatabaseHelper.getInstance().insertPointsWithConflicts(id, enrichedData, false);
    }
  }

  private void storeInDatabase(String id, ArrayList<Point> enrichedData) throws IOException {
    if (database.createDatabase(id)) {
      RouteDatabaseHelper.insertPoints(id, enrichedData, null);
    }
  }

  private void parseLsdbRows(ArrayList<Point> enrichedData, BufferedReader br, Pattern pattern) throws IOException {
    // The flag turns on at the "table,point" line, and the next "table" line ends the loop, so
    // only rows of that one table are read.
    boolean pointRows = false;
    String sCurrentLine;
    while ((sCurrentLine = br.readLine()) != null) {
      if (sCurrentLine.startsWith("table,point"))
        pointRows = true;
      else if (sCurrentLine.startsWith("table")) {
        if (pointRows) break;
      }
      if (sCurrentLine.startsWith("\"") && pointRows) {
        // Scanning for the last quote lets a name contain commas; for "Home, 1",52.1,21.0 the
        // quoted part is cut off, the leading comma dropped, and the fields become 52.1 and 21.0.
        int lastIndex = 0;
        for (int i = 0; i < sCurrentLine.length(); i++) {
          if (sCurrentLine.charAt(i) == '\"') {
            lastIndex = i;
          }
        }
        String name = sCurrentLine.substring(0, ++lastIndex);
        sCurrentLine = sCurrentLine.replace(name, "");
        name = name.substring(1, name.length() - 1);
        String[] fields = sCurrentLine.substring(1).split(",");
        Point point = ImportBase.parsePointFromRoute(name, fields);
        enrichedData.add(point);
      }
    }
    Analytics.log("TextFilesParser", "parseLoadstoneDatabaseFile, rows:", enrichedData.size());
  }

  private void parseRouteRows(ArrayList<Point> enrichedData, BufferedReader br, Pattern pattern) throws IOException {
    String sCurrentLine;
    while ((sCurrentLine = br.readLine()) != null) {
      ArrayList<Integer> quotasPos = new ArrayList<>();
      boolean insideQuotas = false;
      // Commas inside quoted values are replaced with '|' so they do not split the row
      for (int i = 0; i < sCurrentLine.length(); i++) {
        // The comma test runs before the quote toggle, so "a,b",1 becomes "a|b",1 and splits into
        // two fields instead of three.
        if (insideQuotas && sCurrentLine.charAt(i) == ',') {
          quotasPos.add(i);
          char[] data = sCurrentLine.toCharArray();
          data[i] = '|';
          sCurrentLine = String.valueOf(data);
        }
        if (sCurrentLine.charAt(i) == '\"')
          insideQuotas = !insideQuotas;
      }
      sCurrentLine.split(",");

      Point point = ImportBase.parsePointFromRow(sCurrentLine.split(","));
      enrichedData.add(point);
    }
    Analytics.log("TextFilesParser", "parseLoadstoneRouteFile, rows:", enrichedData.size());
  }

  public void parseFile(File file) throws IOException, ParserConfigurationException, SAXException {
    Analytics.log("TextFilesParser", "parseDatabase, file:", file);
    ArrayList<Point> enrichedData = new ArrayList<>();

    Pattern pattern = Pattern.compile("\\\"(.*?)\\\"");
    String header;
    String firstLine;
    try (FileInputStream fis = new FileInputStream(file);
         InputStreamReader reader = new InputStreamReader(fis, charset);
         BufferedReader br = new BufferedReader(reader)) {

      // Read first 2 lines of data
      header = br.readLine();
      firstLine = br.readLine();

      // Both text formats return inside the try, so the reader is closed before the OSM branch
      // reopens the file.
      if (header.contains("#!lsdb")) {
        parseLsdbRows(enrichedData, br, pattern);
        if (enrichedData.size() > 0) {
          storeInCache(FilenameUtils.removeExtension(file.getName()), enrichedData);
        }
        return;
      }
      if (header.contains("#!lscp")) {
        parseRouteRows(enrichedData, br, pattern);
        if (enrichedData.size() > 0) {
          storeInDatabase(FilenameUtils.removeExtension(file.getName()), enrichedData);
        }
        return;
      }
    }

    // The OSM check uses the two lines saved before the reader closed; readFileBytes then reads
    // the file again from the start.
    if (header.contains("xml") && firstLine.contains("osm")) {
      byte[] readBuffer = this.readFileBytes(file);

      // Nodes for which pointFromOsmNode returns null are left out of the list.
      for (OSMNode node : OSMParser.parse(new ByteArrayInputStream(readBuffer)).getNodes()) {
        Point point = AppUtils.pointFromOsmNode(node);
        if (point != null)
          enrichedData.add(point);
      }
    }

    if (enrichedData.size() > 0) {
      // OSM results reach the cache, as Loadstone databases do above. The id is the file name
      // without its extension, so walk.osm gives walk.
      storeInCache(FilenameUtils.removeExtension(file.getName()), enrichedData);
    }
  }
}
