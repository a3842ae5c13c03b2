/*
 * Checks how a resource bundle finds a page's entry file on disk when the lookup must fall back to
 * config.json. Each test writes a config.json into a temporary root and puts index.lua where the
 * lookup should land. It then builds a ResourceRequest and a ResourceContext over that root and
 * compares the file getEntryFile returns. The second test expects the version segment of the
 * configured url to gain a "v-" prefix on disk, so "cdn/app/1.x/" resolves under
 * "cdn/app/v-1.x/sources/".
 */
package com.ralrarix.fep_mlnpm.reader

import android.app.Application
import com.talvetra.android.module.mlnpm.ErrorHandler
import com.talvetra.android.module.mlnpm.ResourceContext
import com.talvetra.android.module.mlnpm.ResourceRequest
import java.io.File
import java.net.URI
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Without <bundle>/<host><path>, the entry file is looked up under config.json's url + "sources/". */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class BundleLoaderTest {
    @get:Rule
    val folder = TemporaryFolder()

    @Test
    fun entryFileFallsBackToConfigUrl() {
        val root = folder.root
        File(root, "config.json").writeText("""{"url":"cdn/app/","versionStr":"1.2.3"}""")
        val entry = File(root, "cdn/app/sources/index.lua")
        entry.parentFile!!.mkdirs()
        entry.writeText("-- page")
        val request = ResourceRequest("123", null, { ResourceContext(it) }, ErrorHandler { _, _ -> }, root.path)
        val bundle = ResourceContext(request)
        // tempPath is set to the same temporary root, the directory this test expects config.json
        // and the sources tree to be resolved against.
        bundle.tempPath = root.path

        val found = bundle.getEntryFile(URI("https://host.example/page/index.lua"))

        assertEquals(entry.absolutePath, found?.absolutePath)
        // Besides finding the file, the lookup is expected to copy config.json's versionStr into
        // extras under offlineVersionName.
        assertEquals("1.2.3", bundle.extras["offlineVersionName"])
    }

    @Test
    fun entryFileFallsBackToVersionDirWithPrefix() {
        val root = folder.root
        File(root, "config.json").writeText("""{"url":"cdn/app/1.x/","versionStr":"1.2.3"}""")
        val entry = File(root, "cdn/app/v-1.x/sources/index.lua")
        entry.parentFile!!.mkdirs()
        entry.writeText("-- page")
        val request = ResourceRequest("123", null, { ResourceContext(it) }, ErrorHandler { _, _ -> }, root.path)
        val bundle = ResourceContext(request)
        bundle.tempPath = root.path

        val found = bundle.getEntryFile(URI("https://host.example/page/index.lua"))

        // The entry exists only under the prefixed directory, so a match shows the lookup built
        // the "v-1.x" path rather than using the url as written.
        assertEquals(entry.absolutePath, found?.absolutePath)
    }
}
