/*
 * Keeps a list of objects in one file and answers every call by reading the whole list; changes
 * edit that list in memory and write all of it back. Each change runs load, then the edit, then
 * persist, inside the path's lock from lock(). Persist writes a temporary file and then renames it
 * over the store. Records that no longer decode travel through as Undecoded, so later writes keep
 * them. The open flag is only touched by open, close and isOpen.
 */
package com.sina.engine.base.db4o;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.db4o.query.Predicate;
import com.sina.engine.base.app.AppContext;
import com.sina.engine.base.storage.DirUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.io.Serializable;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A local object store: one file per store name in the app's files dir (or its "db" subfolder,
 * AppContext.useDbSubDir), holding objects of any class, found with db4o-style predicates. Every
 * call reads and rewrites the file under a lock per file, so each call stands alone and what it
 * wrote is there for any later helper over the same name, also after the app restarts.
 * Serializable objects are stored with Java serialization, others as JSON.
 */
public class Db4oHelper {
    /**
     * One monitor per absolute path, shared by all helpers in the process so that two helpers on
     * the same name exclude each other; entries are made on demand and never removed.
     */
    private static final Map<String, Object> LOCKS = new HashMap<String, Object>();
    /**
     * Format byte of a record; decode treats any value other than FORMAT_JSON as Java
     * serialization.
     */
    private static final int FORMAT_SERIAL = 0;
    private static final int FORMAT_JSON = 1;

    private final File file;
    private boolean open;

    public Db4oHelper(String dbName) {
        // AppContext.init must have run first, or getInstance returns null and this line throws.
        Context context = AppContext.getInstance().getContext();
        File dir = AppContext.useDbSubDir ? DirUtils.getSubDir(context, "/db") : DirUtils.getDbDir(context);
        // A name starting with '/' is used as a full path, so "/data/a" stays as it is, while
        // "cache" becomes dir/cache.
        this.file = dbName.startsWith("/") ? new File(dbName) : new File(dir, dbName);
    }

    public Db4oHelper open() {
        open = true;
        return this;
    }

    public void close() {
        open = false;
    }

    public boolean isOpen() {
        return open;
    }

    public <T> List<T> query(Predicate<T> predicate) {
        return query(predicate, null);
    }

    /** The matching objects in stored order, or sorted by the comparator when one is given. */
    @SuppressWarnings("unchecked")
    public <T> List<T> query(Predicate<T> predicate, Comparator<? super T> comparator) {
        List<T> result = new ArrayList<T>();
        // The file is read again on each call, so the result shows writes made by any helper on
        // the same path.
        for (Object o : load()) {
            if (matches(predicate, o)) {
                result.add((T) o);
            }
        }
        if (comparator != null) {
            Collections.sort(result, comparator);
        }
        return result;
    }

    public <T> List<T> query(int page, int count, Predicate<T> predicate) {
        return query(page, count, predicate, null);
    }

    /** The page-th (from 1) run of count matching objects. */
    public <T> List<T> query(int page, int count, Predicate<T> predicate, Comparator<? super T> comparator) {
        List<T> all = query(predicate, comparator);
        // Pages count from 1, and page 0 or below acts as page 1. With 25 matches, page 3 and
        // count 10 give from 20 and the elements 20 to 24; page 4 gives from 30 and an empty list.
        int from = Math.max(page - 1, 0) * count;
        // A count of 0 or less always gives an empty list.
        if (count <= 0 || from >= all.size()) {
            return new ArrayList<T>();
        }
        return new ArrayList<T>(all.subList(from, Math.min(from + count, all.size())));
    }

    public <T> List<T> queryPage(int page, int count, Predicate<T> predicate) {
        return query(page, count, predicate, null);
    }

    public <T> List<T> queryPage(int page, int count, Predicate<T> predicate, Comparator<? super T> comparator) {
        return query(page, count, predicate, comparator);
    }

    public <T> List<T> queryList(int page, int count, Predicate<T> predicate, Comparator<? super T> comparator) {
        return query(page, count, predicate, comparator);
    }

    /** Every stored object of the class. */
    @SuppressWarnings("unchecked")
    public <T> List<T> queryAll(Class<T> cls) {
        List<T> result = new ArrayList<T>();
        for (Object o : load()) {
            // Only the class test applies here, so queryAll(Object.class) also returns any
            // Undecoded placeholders.
            if (cls.isInstance(o)) {
                result.add((T) o);
            }
        }
        return result;
    }

    /**
     * Stores the object: the stored objects the predicate matches take over its values
     * (ObjectUpdatable.objectUpdate; others are replaced by it), and when none matches it is
     * added. The class name only says what the predicate is about.
     */
    public <T> void saveOrUpdate(T obj, Predicate<T> predicate, String className) {
        write(obj, predicate, true, true);
    }

    public <T> void save(T obj, Predicate<T> predicate) {
        write(obj, predicate, true, true);
    }

    public <T> void save(T obj, Predicate<T> predicate, String className) {
        write(obj, predicate, true, true);
    }

    public <T> void store(T obj, Predicate<T> predicate, String className) {
        write(obj, predicate, true, true);
    }

    /** Updates the matching stored objects from the object; adds nothing. */
    public <T> void update(T obj, Predicate<T> predicate, String className) {
        // With update on, every matching ObjectUpdatable is updated in place. The first other
        // match is replaced by obj, and later non-updatable matches after any handled match are
        // dropped. When nothing matches, nothing is added.
        write(obj, predicate, false, true);
    }

    /** Puts the object in place of the matching stored objects, or adds it. */
    public <T> void replace(T obj, Predicate<T> predicate, String className) {
        // Without update, only the first match survives, swapped for obj: three matches leave a
        // single obj at the first one's place.
        write(obj, predicate, true, false);
    }

    public <T> void saveOrReplace(T obj, Predicate<T> predicate, String className) {
        write(obj, predicate, true, false);
    }

    public <T> void delete(Predicate<T> predicate) {
        delete(predicate, null);
    }

    public <T> void delete(Predicate<T> predicate, String className) {
        // Rewrites the file with the objects the predicate does not match. className is not used,
        // and a null predicate matches nothing, so every object is kept.
        synchronized (lock()) {
            List<Object> objects = load();
            List<Object> kept = new ArrayList<Object>();
            for (Object o : objects) {
                if (!matches(predicate, o)) {
                    kept.add(o);
                }
            }
            persist(kept);
        }
    }

    /** Removes every stored object. */
    public void clear() {
        synchronized (lock()) {
            // Writes a file whose count is 0 instead of deleting the file.
            persist(new ArrayList<Object>());
        }
    }

    public void clearAll() {
        clear();
    }

    public void deleteAll() {
        clear();
    }

    /** Removes the store's file. */
    public void deleteDatabase() {
        synchronized (lock()) {
            // Later loads find no file and return an empty list; the result of delete is not
            // checked.
            file.delete();
        }
    }

    public void deleteDb() {
        deleteDatabase();
    }

    /** Rewrites the file with just the objects it holds. */
    public void compact() {
        synchronized (lock()) {
            // Decodable objects are encoded again from their current state; Undecoded ones are
            // written back byte for byte.
            persist(load());
        }
    }

    @SuppressWarnings("unchecked")
    private <T> void write(T obj, Predicate<T> predicate, boolean addWhenNone, boolean update) {
        synchronized (lock()) {
            // The lock is held from load to persist, so no other helper on this path writes in
            // between. Load takes the same monitor again, which Java lets the holding thread do.
            List<Object> objects = load();
            List<Object> result = new ArrayList<Object>();
            boolean found = false;
            for (Object o : objects) {
                // A null predicate matches nothing: all objects are kept, and obj is appended when
                // addWhenNone is set.
                if (predicate == null || !matches(predicate, o)) {
                    result.add(o);
                } else if (update && o instanceof ObjectUpdatable) {
                    ((ObjectUpdatable<T>) o).objectUpdate(obj);
                    result.add(o);
                    found = true;
                } else if (!found) {
                    result.add(obj);
                    found = true;
                }
            }
            if (!found && addWhenNone && obj != null) {
                result.add(obj);
            }
            persist(result);
        }
    }

    /** A predicate applies to objects of its match type; one that throws on an object does not match it. */
    private static boolean matches(Predicate<?> predicate, Object o) {
        // Null entries never match, and neither do objects outside the predicate's extentType, so
        // match only sees objects of its own type.
        if (predicate == null || o == null || !predicate.extentType().isInstance(o)) {
            return false;
        }
        try {
            @SuppressWarnings("unchecked")
            Predicate<Object> p = (Predicate<Object>) predicate;
            return p.match(o);
        } catch (RuntimeException e) {
            return false;
        }
    }

    private Object lock() {
        // The get-or-create runs under LOCKS, so two threads asking for a new path get the same
        // monitor rather than one each.
        synchronized (LOCKS) {
            String key = file.getAbsolutePath();
            Object lock = LOCKS.get(key);
            if (lock == null) {
                lock = new Object();
                LOCKS.put(key, lock);
            }
            return lock;
        }
    }

    private List<Object> load() {
        synchronized (lock()) {
            List<Object> objects = new ArrayList<Object>();
            if (!file.exists()) {
                return objects;
            }
            DataInputStream in = null;
            try {
                in = new DataInputStream(new FileInputStream(file));
                // Layout, as persist writes it: the record count, then for each record the class
                // name (writeUTF), the format byte, the byte length and the bytes.
                int count = in.readInt();
                for (int i = 0; i < count; i++) {
                    String className = in.readUTF();
                    int format = in.readByte();
                    byte[] data = new byte[in.readInt()];
                    in.readFully(data);
                    try {
                        objects.add(decode(className, format, data));
                    } catch (Exception e) {
                        e.printStackTrace();
                        // The raw record is kept so that the next persist writes it back unchanged
                        // instead of dropping it.
                        objects.add(new Undecoded(className, format, data));
                    }
                }
            } catch (IOException e) {
                // On a read error, such as a truncated file, the objects read so far are returned,
                // and the next write to this store keeps only those.
                e.printStackTrace();
            } finally {
                closeQuietly(in);
            }
            return objects;
        }
    }

    private void persist(List<Object> objects) {
        File dir = file.getParentFile();
        if (dir != null) {
            dir.mkdirs();
        }
        // The old file stays in place while the temporary one is written; only a finished write is
        // renamed over it.
        File tmp = new File(file.getPath() + ".tmp");
        DataOutputStream out = null;
        try {
            out = new DataOutputStream(new FileOutputStream(tmp));
            out.writeInt(objects.size());
            for (Object o : objects) {
                Undecoded raw = o instanceof Undecoded ? (Undecoded) o : null;
                boolean serial = o instanceof Serializable;
                // Undecoded bytes are reused as they are; other objects use Java serialization
                // when Serializable, and fastjson JSON in UTF-8 otherwise.
                byte[] data = raw != null ? raw.data : serial ? serialize(o) : JSON.toJSONString(o).getBytes(Charset.forName("UTF-8"));
                out.writeUTF(raw != null ? raw.className : o.getClass().getName());
                out.writeByte(raw != null ? raw.format : serial ? FORMAT_SERIAL : FORMAT_JSON);
                out.writeInt(data.length);
                out.write(data);
            }
            // Closed before the rename so that all bytes are flushed; out is then cleared so the
            // finally block does not close it again.
            out.close();
            out = null;
            if (!tmp.renameTo(file)) {
                throw new IOException("cannot replace " + file);
            }
        } catch (IOException e) {
            // Turned into an unchecked exception, so save, update, delete and clear throw
            // IllegalStateException when a write fails.
            throw new IllegalStateException("cannot write the store " + file, e);
        } finally {
            closeQuietly(out);
        }
    }

    private static byte[] serialize(Object o) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        ObjectOutputStream out = new ObjectOutputStream(bos);
        out.writeObject(o);
        out.close();
        return bos.toByteArray();
    }

    private static Object decode(String className, int format, byte[] data) throws Exception {
        final ClassLoader loader = Db4oHelper.class.getClassLoader();
        if (format == FORMAT_JSON) {
            // JSON records are rebuilt by fastjson as the class named in the record, loaded
            // through this class's loader.
            return JSON.parseObject(new String(data, Charset.forName("UTF-8")), Class.forName(className, true, loader));
        }
        ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(data)) {
            // Class lookup tries this class's loader first and falls back to the stream's default
            // resolution only when that fails.
            @Override
            protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                try {
                    return Class.forName(desc.getName(), false, loader);
                } catch (ClassNotFoundException e) {
                    return super.resolveClass(desc);
                }
            }
        };
        try {
            return in.readObject();
        } finally {
            in.close();
        }
    }

    /** A stored object that cannot be decoded now (e.g. its class changed); written back as it was read. */
    private static final class Undecoded {
        private final String className;
        private final int format;
        private final byte[] data;

        Undecoded(String className, int format, byte[] data) {
            this.className = className;
            this.format = format;
            this.data = data;
        }
    }

    private static void closeQuietly(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
    }
}
