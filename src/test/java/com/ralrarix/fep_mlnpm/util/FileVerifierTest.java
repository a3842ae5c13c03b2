package com.ralrarix.fep_mlnpm.util;

import static org.junit.Assert.fail;

import android.app.Application;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;

/** A bundle's files pass only when each one's SHA-1 (lowercase hex) is the code its verify JSON names. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FileVerifierTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void filesMustMatchTheirCodes() throws Exception {
        File dir = folder.getRoot();
        try (FileOutputStream out = new FileOutputStream(new File(dir, "index.lua"))) {
            // "abc" is ASCII, so its UTF-8 bytes are the three bytes hashed.
            out.write("abc".getBytes("UTF-8"));
        }
        // SHA-1 of "abc"
        FileVerifier.INSTANCE.verifyFiles(dir, "{\"index.lua\":\"a9993e364706816aba3e25717850c26c9cd0d89d\"}", true);
        try {
            // Same file, but a code of the right length that does not match: verifyFiles must
            // throw VerifyFailedException. Any other exception fails the test.
            FileVerifier.INSTANCE.verifyFiles(dir, "{\"index.lua\":\"0000000000000000000000000000000000000000\"}", true);
            // Reached only if no exception was thrown.
            fail("a wrong code must be refused");
        } catch (VerifyFailedException expected) {
        }
    }
}
