/*
 * Builds a SQLite 3 database image in memory with exactly one leaf page per table and per
 * autoindex. SQLite itself splits large tables into interior b-tree pages and moves long payloads
 * to overflow pages. Here, data that cannot fit one page of at most 64 KiB makes write throw
 * IllegalStateException instead.
 */
package stubs;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Writes a small SQLite 3 database file by hand (the database-download stand-in needs one, and
 * no JDBC SQLite driver is at hand). It follows the documented file format: a 100-byte header,
 * then one b-tree leaf page per table or index (page 1 holds sqlite_master). Everything must fit
 * one page each; the page size grows (up to 64 KiB) until it does. Values are Long, Double,
 * String or null; rows are written in rowid order, index entries must be given sorted.
 */
final class SqliteFile {

    static final class Table {
        final String name;
        final String sql;
        final List<Object[]> rows = new ArrayList<>();   // values; rowid = position + 1
        /** Column of a "TEXT PRIMARY KEY" (gets sqlite_autoindex_<name>_1), or -1. */
        final int uniqueColumn;
        /** Column that is an INTEGER PRIMARY KEY alias of the rowid (stored as NULL), or -1. */
        final int rowidColumn;

        Table(String name, String sql, int rowidColumn, int uniqueColumn) {
            this.name = name;
            this.sql = sql;
            this.rowidColumn = rowidColumn;
            this.uniqueColumn = uniqueColumn;
        }
    }

    private SqliteFile() {
    }

    static byte[] write(List<Table> tables) {
        // pages: 1 = sqlite_master, then each table, then its autoindex
        List<byte[]> cellsOfPage = new ArrayList<>();
        List<List<byte[]>> pages = new ArrayList<>();
        List<Boolean> isIndex = new ArrayList<>();
        List<Object[]> master = new ArrayList<>();
        pages.add(null);
        isIndex.add(false);
        for (Table t : tables) {
            int root = pages.size() + 1;
            List<byte[]> cells = new ArrayList<>();
            long rowid = 1;
            for (Object[] row : t.rows) {
                Object[] stored = row.clone();
                long id = rowid;
                if (t.rowidColumn >= 0) {
                    id = ((Number) row[t.rowidColumn]).longValue();
                    stored[t.rowidColumn] = null;
                }
                cells.add(tableCell(id, record(stored)));
                rowid = id + 1;
            }
            pages.add(cells);
            isIndex.add(false);
            master.add(new Object[]{"table", t.name, t.name, (long) root, t.sql});
            if (t.uniqueColumn >= 0) {
                int indexRoot = pages.size() + 1;
                List<byte[]> entries = new ArrayList<>();
                long r = 1;
                for (Object[] row : t.rows) entries.add(indexCell(record(new Object[]{row[t.uniqueColumn], r++})));
                pages.add(entries);
                isIndex.add(true);
                master.add(new Object[]{"index", "sqlite_autoindex_" + t.name + "_1", t.name, (long) indexRoot, null});
            }
        }
        List<byte[]> masterCells = new ArrayList<>();
        long r = 1;
        for (Object[] m : master) masterCells.add(tableCell(r++, record(m)));
        pages.set(0, masterCells);

        int pageSize = 4096;
        while (!fits(pages, pageSize)) {
            pageSize *= 2;
            if (pageSize > 65536) throw new IllegalStateException("data does not fit one page per table");
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int p = 0; p < pages.size(); p++) {
            out.writeBytes(page(pages.get(p), isIndex.get(p), pageSize, p == 0 ? 100 : 0));
        }
        byte[] file = out.toByteArray();
        ByteBuffer h = ByteBuffer.wrap(file);
        h.put(0, "SQLite format 3\0".getBytes(StandardCharsets.US_ASCII));
        h.putShort(16, (short) (pageSize == 65536 ? 1 : pageSize));
        file[18] = 1;
        file[19] = 1;
        file[20] = 0;
        file[21] = 64;
        file[22] = 32;
        file[23] = 32;
        h.putInt(24, 1);               // file change counter
        h.putInt(28, pages.size());    // size in pages
        h.putInt(40, 1);               // schema cookie
        h.putInt(44, 4);               // schema format
        h.putInt(56, 1);               // UTF-8
        h.putInt(92, 1);               // version-valid-for
        // The library version number is a fixed value here, whereas SQLite stores the version
        // number of the library that last wrote the file.
        h.putInt(96, 3040001);
        return file;
    }

    private static boolean fits(List<List<byte[]>> pages, int pageSize) {
        for (int p = 0; p < pages.size(); p++) {
            int used = (p == 0 ? 100 : 0) + 8;
            for (byte[] c : pages.get(p)) used += c.length + 2;
            if (used > pageSize) return false;
            // keep every payload local (no overflow pages)
            for (byte[] c : pages.get(p)) if (c.length > (pageSize - 12) * 64 / 255 - 23) return false;
        }
        return true;
    }

    private static byte[] page(List<byte[]> cells, boolean index, int pageSize, int headerOffset) {
        byte[] page = new byte[pageSize];
        ByteBuffer b = ByteBuffer.wrap(page);
        int end = pageSize;
        int[] offsets = new int[cells.size()];
        for (int i = 0; i < cells.size(); i++) {
            byte[] c = cells.get(i);
            end -= c.length;
            System.arraycopy(c, 0, page, end, c.length);
            offsets[i] = end;
        }
        page[headerOffset] = (byte) (index ? 0x0A : 0x0D);
        b.putShort(headerOffset + 1, (short) 0);
        b.putShort(headerOffset + 3, (short) cells.size());
        b.putShort(headerOffset + 5, (short) (end == 65536 ? 0 : end));
        page[headerOffset + 7] = 0;
        for (int i = 0; i < offsets.length; i++) b.putShort(headerOffset + 8 + 2 * i, (short) offsets[i]);
        return page;
    }

    private static byte[] tableCell(long rowid, byte[] payload) {
        ByteArrayOutputStream c = new ByteArrayOutputStream();
        c.writeBytes(varint(payload.length));
        c.writeBytes(varint(rowid));
        c.writeBytes(payload);
        return c.toByteArray();
    }

    private static byte[] indexCell(byte[] payload) {
        ByteArrayOutputStream c = new ByteArrayOutputStream();
        c.writeBytes(varint(payload.length));
        c.writeBytes(payload);
        return c.toByteArray();
    }

    static byte[] record(Object[] values) {
        ByteArrayOutputStream types = new ByteArrayOutputStream();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        for (Object v : values) {
            if (v == null) {
                types.writeBytes(varint(0));
            } else if (v instanceof Double || v instanceof Float) {
                types.writeBytes(varint(7));
                body.writeBytes(ByteBuffer.allocate(8).putDouble(((Number) v).doubleValue()).array());
            } else if (v instanceof Number) {
                long l = ((Number) v).longValue();
                if (l == 0) {
                    types.writeBytes(varint(8));
                } else if (l == 1) {
                    types.writeBytes(varint(9));
                } else {
                    int type;
                    int len;
                    if (l >= -128 && l <= 127) { type = 1; len = 1; }
                    else if (l >= -32768 && l <= 32767) { type = 2; len = 2; }
                    else if (l >= -8388608 && l <= 8388607) { type = 3; len = 3; }
                    else if (l >= Integer.MIN_VALUE && l <= Integer.MAX_VALUE) { type = 4; len = 4; }
                    else if (l >= -(1L << 47) && l < (1L << 47)) { type = 5; len = 6; }
                    else { type = 6; len = 8; }
                    types.writeBytes(varint(type));
                    for (int i = len - 1; i >= 0; i--) body.write((int) (l >> (8 * i)) & 0xFF);
                }
            } else {
                byte[] s = v.toString().getBytes(StandardCharsets.UTF_8);
                types.writeBytes(varint(2L * s.length + 13));
                body.writeBytes(s);
            }
        }
        byte[] t = types.toByteArray();
        int headerSize = t.length + 1;
        if (varint(headerSize).length > 1) headerSize = t.length + varint(t.length + 2).length;
        ByteArrayOutputStream rec = new ByteArrayOutputStream();
        rec.writeBytes(varint(headerSize));
        rec.writeBytes(t);
        rec.writeBytes(body.toByteArray());
        return rec.toByteArray();
    }

    /** SQLite's big-endian variable-length integer (values below 2^56). */
    static byte[] varint(long v) {
        // SQLite varints run to nine bytes and cover every 64-bit value, negatives included. This
        // one stops at eight bytes and throws IllegalArgumentException for negative input. So a
        // negative rowid, which SQLite accepts, fails here.
        if (v < 0 || v >= (1L << 56)) throw new IllegalArgumentException("varint out of range");
        int groups = 1;
        while (groups < 8 && (v >>> (7 * groups)) != 0) groups++;
        byte[] out = new byte[groups];
        for (int i = groups - 1; i >= 0; i--) {
            out[i] = (byte) ((v & 0x7F) | (i == groups - 1 ? 0 : 0x80));
            v >>>= 7;
        }
        return out;
    }
}
