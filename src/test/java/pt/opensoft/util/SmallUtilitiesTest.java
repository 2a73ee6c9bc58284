/*
 * Covers the small helpers of this package: an LRU cache, a class cache, a message formatter, a
 * chain of resource bundles, name/value parsing, random values, set helpers, a comparator, system
 * properties loaded from a stream, a timer, tuples, UUIDs and an exception wrapper. Some tests
 * change process-wide state, namely system properties and the static bundle map, and that state
 * outlives the test.
 */
package pt.opensoft.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashSet;
import java.util.ListResourceBundle;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.TreeSet;
import java.util.UUID;

import org.junit.jupiter.api.Test;

import pt.opensoft.StandardOutput;

/**
 * The small utilities.
 */
class SmallUtilitiesTest {

    @Test
    void cacheEvictsTheLeastRecentlyUsed() {
        // Capacity 2: the get of a makes b the least recently used, so adding c drops b and keeps
        // a.
        Cache cache = new Cache(2);
        cache.put("a", 1);
        cache.put("b", 2);
        cache.get("a");
        assertEquals(2, cache.put("c", 3));
        assertEquals(1, cache.get("a"));
        assertNull(cache.get("b"));
        assertEquals(2, cache.size());
    }

    @Test
    void classCacheRemembersFoundAndMissingClasses() throws Exception {
        ClassLoader loader = getClass().getClassLoader();
        assertSame(Tuple.class, ClassCache.getClass(loader, "pt.opensoft.util.Tuple"));
        // A repeated lookup gives the very same Class object. A missing name fails again with
        // ClassNotFoundException rather than returning null.
        assertSame(Tuple.class, ClassCache.getClass(loader, "pt.opensoft.util.Tuple"));
        assertThrows(ClassNotFoundException.class, () -> ClassCache.getClass(loader, "pt.opensoft.util.Missing"));
        assertThrows(ClassNotFoundException.class, () -> ClassCache.getClass(loader, "pt.opensoft.util.Missing"));
    }

    @Test
    void messageFormatWrapperFormatsWithGivenOrQueuedArguments() {
        MessageFormatWrapper format = new MessageFormatWrapper(Locale.ROOT);
        assertEquals("2 files for ana", format.formatPattern("{0} files for {1}", 2, "ana"));
        // An argument queued by addArgument is used by the next formatPattern and then cleared, so
        // the same pattern formatted again leaves {0} unfilled.
        format.addArgument("x");
        assertEquals("[x]", format.formatPattern("[{0}]"));
        assertEquals("[{0}]", format.formatPattern("[{0}]"));
    }

    /**
     * Wraps a fixed key/value table as a ResourceBundle, so the tests need no properties files.
     */
    private static ResourceBundle bundle(final Object[][] contents) {
        return new ListResourceBundle() {
            protected Object[][] getContents() {
                return contents;
            }
        };
    }

    @Test
    void multipleResourceBundleAsksEachBundleInTurn() {
        // Bundles are asked in list order. title comes from the first bundle, save exists only in
        // the second, and a key found in none fails with MissingResourceException, as it would for
        // a single bundle.
        MultipleResourceBundle bundles = new MultipleResourceBundle(Arrays.asList(
                bundle(new Object[][] {{"title", "Título"}}), bundle(new Object[][] {{"title", "Title"}, {"save", "Gravar"}})), Locale.ROOT);
        assertEquals("Título", bundles.getString("title"));
        assertEquals("Gravar", bundles.getString("save"));
        assertFalse(bundles.containsKey("exit"));
        assertThrows(MissingResourceException.class, () -> bundles.getString("exit"));

        // The map is keyed by locale. Registering a second, empty chain for the same ROOT locale
        // leaves the first one in place.
        MultipleResourceBundleMap.addMultipleBundle(bundles);
        MultipleResourceBundleMap.addMultipleBundle(new MultipleResourceBundle(Arrays.<ResourceBundle>asList(), Locale.ROOT));
        assertSame(bundles, MultipleResourceBundleMap.getMultipleResourceBundle(Locale.ROOT));
    }

    @Test
    void nameValueParsesPairsAndClonesDeeply() throws Exception {
        // A repeated key collects its values, which getValuesAsString joins with +. Only the first
        // = splits a pair, so b is x=y. A key with an empty value and a key with no = are not
        // kept.
        NameValue values = new NameValue("a=1&b=x=y&a=2&empty=&c");
        assertEquals("1+2", values.getValuesAsString("a"));
        assertEquals("x=y", values.getString("b"));
        assertFalse(values.contains("empty") || values.contains("c"));
        // With the tag Anexo and the separators ; and =, Rosto keeps 1;2 whole, while AnexoA reads
        // as the int 3.
        NameValue tagged = new NameValue("Rosto=1;2;AnexoA=3;", "Anexo", ";", "=");
        assertEquals("1;2", tagged.getString("Rosto"));
        assertEquals(3, tagged.getInt("AnexoA"));

        String out = StandardOutput.of(() -> NameValue.main(new String[0]));
        // \R matches any line break, so the line indices do not depend on the platform separator.
        String[] lines = out.split("\\R");
        assertFalse(lines[2].contains("bloblo"));
        assertTrue(lines[3].contains("bloblo"));
    }

    @Test
    void randomValuesStayInTheirRanges() {
        // 200 draws give an out-of-range value a good chance to show. randomInt's upper bound is
        // exclusive, and randomNif always has 9 digits.
        for (int i = 0; i < 200; i++) {
            assertTrue("0123456789".indexOf(RandomUtil.randomDigit()) >= 0);
            int value = RandomUtil.randomInt(5, 8);
            assertTrue(value >= 5 && value < 8);
            long nif = RandomUtil.randomNif();
            assertTrue(nif >= 100000000L && nif <= 999999999L);
        }
        // randomString draws only from the given alphabet and fills exactly the given length.
        assertTrue(RandomUtil.randomString("AB", 10).matches("[AB]{10}"));
    }

    @Test
    void setUtilSplitsJoinsAndIntersects() {
        // toSet trims the items and drops duplicates. Blank text gives an empty set, but null
        // gives null.
        assertEquals(new HashSet<String>(Arrays.asList("a", "b")), SetUtil.toSet(" a , b,a"));
        assertTrue(SetUtil.toSet("  ").isEmpty());
        assertNull(SetUtil.toSet(null));
        assertTrue(SetUtil.intersects(Arrays.asList(1, 2), Arrays.asList(3, 2)));
        // intersects treats a null collection as sharing nothing.
        assertFalse(SetUtil.intersects(Arrays.asList(1), null));
        // The items follow the set's own iteration order, sorted here by the TreeSet. The
        // separator and quote can be given; without them the default is ; and no quote.
        assertEquals("'a'|'b'", SetUtil.toString(new TreeSet<String>(Arrays.asList("b", "a")), "|", "'"));
        assertEquals("a;b", SetUtil.toString(new TreeSet<String>(Arrays.asList("b", "a"))));
    }

    @Test
    void stringComparatorSortsAlphabetically() {
        String[] words = {"pera", "ameixa", "maçã"};
        Arrays.sort(words, new StringComparator());
        assertEquals("[ameixa, maçã, pera]", Arrays.toString(words));
    }

    @Test
    void systemPropertyConfigurerKeepsPropertiesAlreadySet() throws IOException {
        System.setProperty("efapi.test.kept", "mine");
        // A property set before processing keeps its value, and only names not yet defined are
        // taken from the stream. Both properties stay set for the rest of the run.
        SystemPropertyConfigurer.process(new ByteArrayInputStream("efapi.test.kept=file\nefapi.test.added=file\n".getBytes(StandardCharsets.ISO_8859_1)));
        assertEquals("mine", System.getProperty("efapi.test.kept"));
        assertEquals("file", System.getProperty("efapi.test.added"));
    }

    @Test
    void timerMeasuresUntilStopped() throws Exception {
        Timer timer = new Timer();
        // Asking for the elapsed time before start is an IllegalStateException, not zero.
        assertThrows(IllegalStateException.class, timer::ellapsed);
        timer.start();
        Thread.sleep(20);
        long stopped = timer.stop();
        assertTrue(timer.ellapsed() >= 20);
        // A second stop returns the first reading rather than moving the end, and toString prints
        // the elapsed value.
        assertEquals(stopped, timer.stop());
        assertEquals(String.valueOf(timer.ellapsed()), timer.toString());
    }

    @Test
    void tuplesCompareByValue() {
        Tuple tuple = new Tuple(new Object[] {"a", null, 1});
        // Tuples compare element by element, with null allowed. A tuple of a different length is
        // unequal.
        assertEquals(tuple, new Tuple(new Object[] {"a", null, 1}));
        assertEquals(tuple.hashCode(), new Tuple(new Object[] {"a", null, 1}).hashCode());
        assertFalse(tuple.equals(new Tuple(new Object[] {"a", "b", 1})));
        assertFalse(tuple.equals(new Tuple(new Object[] {"a", null})));
        assertEquals("(a,null,1)", tuple.toString());
        assertEquals(0, tuple.compareTo(new Tuple(new Object[] {"a", null, 1})));
        Tuple before = new Tuple(new Object[] {"a", "b", 1});
        // A null element orders before a non-null one at the same position, so (a,null,1) comes
        // before (a,b,1) and the order reverses both ways.
        assertTrue(tuple.compareTo(before) < 0 && before.compareTo(tuple) > 0);
    }

    @Test
    void uuidVersion4IsARandomRfc4122Uuid() {
        // The text must parse back to itself with version 4 and variant 2, the RFC 4122 layout,
        // and a second call must give a different value.
        String first = UUIDUtil.getVersion4();
        UUID uuid = UUID.fromString(first);
        assertEquals(first, uuid.toString());
        assertEquals(4, uuid.version());
        assertEquals(2, uuid.variant());
        assertFalse(first.equals(UUIDUtil.getVersion4()));
        assertThrows(RuntimeException.class, UUIDUtil::getVersion1);
    }

    @Test
    void wrappedRuntimeExceptionSpeaksForItsCause() {
        // The wrapper takes both its message and its toString from the cause, so it reads as the
        // IOException itself.
        WrappedRuntimeException wrapped = new WrappedRuntimeException(new IOException("disk full"));
        assertEquals("disk full", wrapped.getMessage());
        assertEquals("java.io.IOException: disk full", wrapped.toString());
    }
}
