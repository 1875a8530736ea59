/*
 * Tests Brand and TradingEnvironment against the config bundled with the test build. Private
 * members are reached by reflection. readConfig is used to read the config again after the test
 * writes its own brand.xml into the files directory. TradingEnvironment's constructor is used to
 * build an environment with known URL lists. A written brand.xml stays on disk between tests, so
 * tearDown removes it to give each test only the bundled config.
 */
package com.zenredor.sirix.brand;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;

/** The brand config as the app reads it (master.xml, then brand.xml) and the environments built from it. */
@RunWith(RobolectricTestRunner.class)
public class BrandConfigTest {

    @After
    public void tearDown() {
        // Removes the file the helper writes, so a later test's readConfig does not pick it up;
        // delete returns false when there is no file.
        Brand.getBrandFile().delete();
    }

    /**
     * Writes a minimal brand.xml with only a version, a brand name and one favorite, then reads
     * the config again as Brand does; the result shows whether that version beats the bundled 1.0.
     */
    private static BrandConfig readConfigWithDownloadedVersion(String version) throws Exception {
        File file = Brand.getBrandFile();
        // mkdirs does nothing when the directory already exists; otherwise it creates it so the
        // stream can open the file.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(("<config><version>" + version + "</version><brandName>Downloaded</brandName>"
                    + "<favorite>AUDUSD</favorite></config>").getBytes(StandardCharsets.UTF_8));
        }
        Method read = Brand.class.getDeclaredMethod("readConfig");
        read.setAccessible(true);
        return (BrandConfig) read.invoke(null);
    }

    @Test
    public void brandValuesLayOverMasterValues() {
        BrandConfig config = Brand.getConfig();
        // getConfig and Brand's static fields reflect the bundled master.xml and brand.xml, with
        // no downloaded file in play.
        assertEquals("1.0", config.getVersion());
        assertEquals("Sirix", config.getBrandName());
        assertEquals("en", Brand.LANGUAGE);
        assertTrue(Brand.SWAP_ENABLED);
        assertEquals(AppMode.TRADE, Brand.DEFAULT_MODE);
        assertEquals(3, Brand.FAVORITES.size());
        assertEquals(2, config.getEnvs().length);
    }

    @Test
    public void downloadedConfigWinsOnlyWithALaterVersion() throws Exception {
        // 1.1 is later than the bundled 1.0, so the downloaded brand name and its single favorite
        // come through.
        BrandConfig newer = readConfigWithDownloadedVersion("1.1");
        assertEquals("Downloaded", newer.getBrandName());
        assertArrayEquals(new String[] {"AUDUSD"}, newer.getFavorites());
        // Built over master only: the bundled brand.xml's values are not under it.
        assertNull(newer.getEnvs());
        // The downloaded file sets no language, so the value comes from master.
        assertEquals("en", newer.getLanguage());

        // 0.9 is earlier than 1.0, so the downloaded file is ignored and the bundled brand name
        // and version remain.
        BrandConfig older = readConfigWithDownloadedVersion("0.9");
        assertEquals("Sirix", older.getBrandName());
        assertEquals("1.0", older.getVersion());
    }

    @Test
    public void environmentsComeFromTheBrandWithTheirUrls() {
        // The bundled brand defines two environments: Demo, the default at index 0, and Real.
        assertEquals(2, TradingEnvironment.getCount());
        TradingEnvironment demo = TradingEnvironment.getDefault();
        assertEquals("Demo", demo.getName());
        assertFalse(demo.isReal());
        assertEquals(0, demo.getIndex());
        TradingEnvironment real = TradingEnvironment.getFirstEnvironmentByType(true);
        assertEquals("Real", real.getName());
        // Platform IDs map to environment names; an unknown ID gives null rather than throwing.
        assertEquals("Real", TradingEnvironment.getEnvironmentNameByPlatformID("2"));
        assertNull(TradingEnvironment.getEnvironmentNameByPlatformID("9"));

        // brand.xml names one server for everything on this machine.
        assertEquals(Brand.CONFIG_SERVER_URL, demo.getUrl(TradingEnvironment.Type.TRADING));
        assertTrue(Brand.CONFIG_SERVER_URL.startsWith("https://localhost:"));
        assertEquals(Brand.CONFIG_SERVER_URL, demo.getUrl(TradingEnvironment.Type.REMOTE_BRAND));
        assertTrue(demo.isSocialSupported());
        assertTrue(demo.isCrmSupported());
        // Web registration is off for Demo and its URL is null, while social and CRM are on.
        assertFalse(demo.isWebRegistrationSupported());
        assertNull(demo.getUrl(TradingEnvironment.Type.WEB_REG));
    }

    @Test
    public void nextUrlCyclesThroughTheListOfItsTypeOnly() throws Exception {
        // The private constructor takes an index, a name, a real flag, five URL arrays and two
        // strings; the test gives trading three URLs and social one to compare how each list
        // cycles.
        Constructor<TradingEnvironment> create = TradingEnvironment.class.getDeclaredConstructor(int.class,
                String.class, boolean.class, String[].class, String[].class, String[].class, String[].class, String[].class,
                String.class, String.class);
        create.setAccessible(true);
        TradingEnvironment env = create.newInstance(5, "Spare", false, new String[] {"https://a", "https://b", "https://c"},
                new String[] {"https://s"}, new String[0], new String[0], new String[] {"https://cfg"}, null, null);

        StringBuilder seen = new StringBuilder();
        // Four reads over three URLs show the wrap-around: after c the position goes back to a.
        for (int i = 0; i < 4; i++) {
            seen.append(env.getUrl(TradingEnvironment.Type.TRADING)).append(' ');
            env.useNextUrl(TradingEnvironment.Type.TRADING);
        }
        assertEquals("https://a https://b https://c https://a ", seen.toString());
        assertEquals("https://s", env.getUrl(TradingEnvironment.Type.SOCIAL));
        // With a single social URL, moving to the next one returns the same URL.
        env.useNextUrl(TradingEnvironment.Type.SOCIAL);
        assertEquals("https://s", env.getUrl(TradingEnvironment.Type.SOCIAL));
        // Trading is on b, one step after the fourth useNextUrl, so advancing the social list left
        // the trading list where it was.
        assertEquals("https://b", env.getUrl(TradingEnvironment.Type.TRADING));
    }
}
