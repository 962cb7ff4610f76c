/*
 * Robolectric tests pinning CameraUtils' static helpers: context unwrapping, the main-looper
 * executor, shared instances, record reflection, animator timing, saved-state restore and number
 * rules, each checked through return values or changes to its arguments.
 */
package app.camera

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.content.ContextWrapper
import android.os.Bundle
import android.os.Looper
import content.DefaultContent
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import source.SourceOwner

@JvmRecord
data class Point(val x: Int, val label: String)

@RunWith(RobolectricTestRunner::class)
class CameraUtilsTest {

    @Test
    fun applicationKeepsAttributionTag() {
        val application = RuntimeEnvironment.getApplication()
        assertSame(application, CameraUtils.getApplication(ContextWrapper(application)))
        val tagged = application.createAttributionContext("tag1")
        // The application context obtained from a tagged context must keep that tag, tag1.
        assertEquals("tag1", CameraUtils.getApplicationContext(tagged).attributionTag)
    }

    @Test
    fun mainThreadExecutorRunsOnMainLooper() {
        assertSame(CameraUtils.mainThreadExecutor(), CameraUtils.mainThreadExecutor())
        var looper: Looper? = null
        // Posted only; looper stays null until the idle call below runs the task.
        CameraUtils.mainThreadExecutor().execute { looper = Looper.myLooper() }
        shadowOf(Looper.getMainLooper()).idle()
        assertSame(Looper.getMainLooper(), looper)
    }

    @Test
    fun sharedInstancesAreCreatedOnce() {
        // Each getter must return one cached instance per class.
        assertSame(CameraUtils.defaultRegistry(), CameraUtils.defaultRegistry())
        assertSame(CameraUtils.defaultProvider(), CameraUtils.defaultProvider())
        assertSame(CameraUtils.defaultFactory(), CameraUtils.defaultFactory())
    }

    @Test
    fun createHolderHoldsDefaultContent() {
        assertTrue(CameraUtils.createHolder(object : SourceOwner {}).content is DefaultContent)
    }

    @Test
    fun recordReflection() {
        val type = Point::class.java
        assertTrue(RecordReflection.isRecord(type))
        assertArrayEquals(arrayOf("x", "label"), RecordReflection.getComponentNames(type))
        // The accessor for field x is method x(); invoked on Point(3, a) it returns 3.
        assertEquals(3, RecordReflection.getAccessor(type, type.getDeclaredField("x")).invoke(Point(3, "a")))
        // The canonical constructor takes (Int, String) in component order; Point's data-class
        // equality compares the built object.
        assertEquals(Point(4, "b"), RecordReflection.getCanonicalConstructor(type).newInstance(4, "b"))
        assertFalse(RecordReflection.isRecord(CameraUtilsTest::class.java))
    }

    @Test
    fun playTogetherAddsSpacerForLongestAnimator() {
        // a starts after 100 ms and runs 200, so it ends at 300; b ends at 250.
        val a = ValueAnimator.ofInt(0, 1).setDuration(200)
        a.startDelay = 100
        val b = ValueAnimator.ofInt(0, 1).setDuration(250)
        val animators = arrayListOf<Animator>(a, b)
        val set = AnimatorSet()
        // The helper inserts a spacer at the front of the caller's list and plays all three
        // together.
        CameraUtils.playTogetherWithTotalDuration(set, animators)
        assertEquals(3, set.childAnimations.size)
        // The spacer lasts the latest end, max(100 + 200, 250) = 300, so the set runs as long as
        // its longest member.
        assertEquals(300L, animators[0].duration)
        assertEquals(listOf(a, b), animators.drop(1))
    }

    @Test
    fun createSavedStateHandleRestoresOrCopiesDefaults() {
        val defaults = Bundle().apply { putInt("a", 1) }
        assertEquals(1, CameraUtils.createSavedStateHandle(null, defaults).get<Int>("a"))
        assertTrue(CameraUtils.createSavedStateHandle(null, null).keys().isEmpty())

        val restored = Bundle()
        // Restored state stores keys and values as two parallel lists: k pairs with 5, j with 6.
        restored.putStringArrayList("keys", arrayListOf("k", "j"))
        restored.putIntegerArrayList("values", arrayListOf(5, 6))
        val handle = CameraUtils.createSavedStateHandle(restored, defaults)
        assertEquals(5, handle.get<Int>("k"))
        assertEquals(6, handle.get<Int>("j"))
        // Restored state replaces the defaults entirely, so a from defaults is absent.
        assertNull(handle.get<Int>("a"))

        // Two keys but one value must fail with IllegalStateException rather than pair them
        // partly.
        restored.putIntegerArrayList("values", arrayListOf(5))
        assertTrue(runCatching { CameraUtils.createSavedStateHandle(restored, null) }.exceptionOrNull() is IllegalStateException)
    }

    @Test
    fun numberRules() {
        // clamp(value, min, max): 5 is cut to 3, -1 raised to 0, 2 kept.
        assertEquals(3, CameraUtils.clamp(5, 0, 3))
        assertEquals(0, CameraUtils.clamp(-1, 0, 3))
        assertEquals(2, CameraUtils.clamp(2, 0, 3))
        assertEquals(3, CameraUtils.valueForOrdinal(2))
        assertEquals(1, CameraUtils.valueForOrdinal(3))
        assertEquals(1, CameraUtils.valueForOrdinal(-1))
        // Capacity grown from 10 must reach at least the requested minimum: 11 gives 16, 40 gives
        // 64.
        assertEquals(16, CameraUtils.expandedCapacity(10, 11))
        assertEquals(64, CameraUtils.expandedCapacity(10, 40))
        // A negative minimum must raise AssertionError instead of returning a size.
        assertTrue(runCatching { CameraUtils.expandedCapacity(10, -1) }.exceptionOrNull() is AssertionError)
    }

    @Test
    fun flavorIsBikeSantos() {
        assertTrue(CameraUtils.isBikeSantos())
        assertFalse(CameraUtils.isSantos())
    }
}
