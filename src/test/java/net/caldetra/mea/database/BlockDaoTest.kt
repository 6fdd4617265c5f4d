/*
 * Each test starts the app so DatabaseController's session exists. It stores an event, a day,
 * convention 7, a location, a category and two blocks, then clears the session cache so later
 * loads read stored rows. One test checks deep loads and to-many lists of blocks. The other
 * inserts location and category links and follows them lazily, deeply and back from the block and
 * the location.
 */
package net.caldetra.mea.database

import net.caldetra.mea.TestApp
import net.caldetra.mea.controll.DatabaseController
import net.caldetra.mea.model.greenDao.Block
import net.caldetra.mea.model.greenDao.BlockCategory
import net.caldetra.mea.model.greenDao.BlockHaveBlockCategory
import net.caldetra.mea.model.greenDao.BlockHaveLocations
import net.caldetra.mea.model.greenDao.Convention
import net.caldetra.mea.model.greenDao.Day
import net.caldetra.mea.model.greenDao.Event
import net.caldetra.mea.model.greenDao.Locations

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Block data model: hand-written BlockDao and link entities over the generated schema. */
@RunWith(RobolectricTestRunner::class)
class BlockDaoTest {
    /**
     * A getter, so each access asks DatabaseController for the session, which exists only after
     * TestApp.start.
     */
    private val session get() = DatabaseController.getDaoSession()

    @Before
    fun store() {
        TestApp.start(null)
        session.eventDao.insert(Event(1L))
        session.dayDao.insert(Day(2L, "2026-06-01", 7L))
        session.conventionDao.insert(Convention().apply { id = 7; name = "MeaCon" })
        session.locationsDao.insert(Locations(3L, "Hall A", "e0c8", "#FF0000"))
        session.blockCategoryDao.insert(BlockCategory(9L))
        // Block 101 has only an event, so its day and convention stay null; the IS NULL query
        // below finds it this way.
        session.blockDao.insertInTx(
                Block().apply { id = 100; start = "10:00"; end = "11:00"; livestream = true; event_id = 1; day_id = 2; convention_id = 7 },
                Block().apply { id = 101; start = "12:00"; event_id = 1 })
        // Without clearing, loads would hand back the cached instances inserted here, not entities
        // read back from the database.
        session.clear()
    }

    @Test
    fun deepLoadsJoinEventDayAndConvention() {
        val block = session.blockDao.loadDeep(100)
        assertEquals(1L, block.event.id)
        assertEquals("2026-06-01", block.day.day_date)
        assertEquals("MeaCon", block.convention.name)
        assertEquals(true, block.livestream)

        // queryDeep takes a raw WHERE clause on the block table aliased T, with quoted column
        // names. single fails if no block or more than one matches.
        val noDay = session.blockDao.queryDeep("WHERE T.\"EVENT_ID\" = ? AND T.\"DAY_ID\" IS NULL", "1").single()
        assertEquals("12:00", noDay.start)
        assertNull(noDay.day)
        // Event 1 owns both blocks in id order, while convention 7 owns only block 100.
        assertEquals(listOf(100L, 101L), session.eventDao.load(1).blockList.map { it.id })
        assertEquals(listOf(100L), session.conventionDao.load(7).blockList.map { it.id })
    }

    @Test
    fun linkEntitiesResolveTheirRelations() {
        // A null id lets the database assign one. insert writes it back into link, so link.id is
        // usable below.
        val link = BlockHaveLocations(null, 100L, 3L, 7L)
        session.blockHaveLocationsDao.insert(link)
        session.blockHaveBlockCategoryDao.insert(BlockHaveBlockCategory(null, 101L, 9L, 7L))
        session.clear()

        val lazy = session.blockHaveLocationsDao.load(link.id)
        assertEquals("Hall A", lazy.locations.name)
        assertEquals("10:00", lazy.block.start)
        val deep = session.blockHaveLocationsDao.loadDeep(link.id)
        assertEquals("MeaCon", deep.convention.name)
        // The link is reachable from both ends, through the block's haveLocations and the
        // location's hasBlock.
        assertEquals(listOf(link.id), session.blockDao.load(100).haveLocations.map { it.id })
        assertEquals(listOf(link.id), session.locationsDao.load(3).hasBlock.map { it.id })

        // unique works because exactly one category link exists; a second row would make it throw.
        val category = session.blockHaveBlockCategoryDao.queryBuilder().unique()
        assertEquals(9L, category.blockCategory.id)
        assertEquals("12:00", category.block.start)
        assertEquals(1, session.blockHaveBlockCategoryDao.queryDeep("WHERE T.\"BLOCK_ID\" = ?", "101").size)
    }
}
