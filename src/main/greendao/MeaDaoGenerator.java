/*
 * Builds one greenDAO schema in memory, entity by entity, and hands it to DaoGenerator, which
 * writes the entity and DAO sources. Small helpers add an id key with an optional table name, add
 * batches of String, Boolean or Long columns, and build link entities with three to-one keys.
 * longs and link return the Property objects they add, so main can reuse them as foreign keys. The
 * targets of relations are created before the entities that point to them, because each relation
 * call takes their Entity objects.
 */
import org.greenrobot.greendao.generator.DaoGenerator;
import org.greenrobot.greendao.generator.Entity;
import org.greenrobot.greendao.generator.Index;
import org.greenrobot.greendao.generator.Property;
import org.greenrobot.greendao.generator.Schema;

/**
 * greenDAO schema of net.caldetra.mea. Run at build time (generate-sources) by maven-antrun-plugin
 * with greendao-generator 3.3.0; args[0] = output source directory. Only the properties the code
 * reads or writes, in the order of the constructors it calls. BlockDao, BlockHaveLocations(Dao) and
 * the entities BlockHaveBlockCategory, BlockHaveUserGroup, ContextHintHaveUserGroup are hand-written
 * in src/main/java; the build drops generated files that exist there.
 */
public class MeaDaoGenerator {

    public static void main(String[] args) throws Exception {
        // The first argument is the schema version written into the generated DaoMaster; the
        // second is the Java package of every generated class.
        Schema schema = new Schema(1, "net.caldetra.mea.model.greenDao");

        Entity convention = entity(schema, "Convention", "convention");
        strings(convention, "name", "description", "feature_image", "language", "city", "country");
        // With the id first, join_group becomes the eighth constructor argument: the id, six
        // strings, then this Long.
        convention.addLongProperty("join_group");
        strings(convention, "visible", "start", "end", "timezone", "is_global", "is_community");
        convention.addLongProperty("group_id");

        Entity event = entity(schema, "Event", "events");
        Entity day = entity(schema, "Day", "days");
        strings(day, "day_date");
        longs(day, "convention_id");
        Entity locations = entity(schema, "Locations", "LOCATIONS");
        strings(locations, "name", "icon", "color");

        // The columns the hand-written BlockDao binds and reads, in its order; primitive key.
        Entity block = schema.addEntity("Block");
        block.setTableName("blocks");
        block.addIdProperty().notNull();
        // Only start is required here; every other Block column added through the helpers stays
        // nullable and maps to a boxed type.
        block.addStringProperty("start").notNull();
        strings(block, "end");
        booleans(block, "inPlaner", "needPlannerSync");
        strings(block, "parent_id", "booking");
        booleans(block, "isBooked");
        longs(block, "startUnix", "endUnix");
        booleans(block, "isBookingFull");
        longs(block, "route_id");
        strings(block, "link_target", "link_button_text", "link_icon");
        booleans(block, "livestream", "video_conference");
        Property[] blockKeys = longs(block, "Event_id", "Day_id", "convention_id");
        Entity[] blockTargets = {event, day, convention};
        String[] blockNames = {"event", "day", "convention"};
        // The three arrays are read by the same index. For i = 0, Event_id is linked to event
        // under the name "event", and Event gets a BlockList to-many over that same key; days and
        // conventions follow the same way.
        for (int i = 0; i < 3; i++) {
            block.addToOne(blockTargets[i], blockKeys[i], blockNames[i]);
            blockTargets[i].addToMany(block, blockKeys[i], "BlockList");
        }

        Entity blockCategory = entity(schema, "BlockCategory", null);
        Entity userGroup = entity(schema, "UserGroup", null);
        strings(userGroup, "name");
        longs(userGroup, "convention_id", "parent_group_id");
        Entity contextHint = entity(schema, "ContextHint", null);

        // The keys come back as Block_id, Locations_id and convention_id. getEntity() on any of
        // them is the link entity, which the to-many relations below need as their target.
        Property[] blockLocations = link(schema, "BlockHaveLocations", "Block_have_Locations",
                block, "Block", locations, "Locations", convention);
        block.addToMany(blockLocations[0].getEntity(), blockLocations[0], "HaveLocations");
        locations.addToMany(blockLocations[1].getEntity(), blockLocations[1], "HasBlock");
        convention.addToMany(blockLocations[2].getEntity(), blockLocations[2], "BlockHaveLocationsList");
        // Their returned keys are not used, so these three links get only their to-one relations
        // and no list on the other side.
        link(schema, "BlockHaveBlockCategory", null, block, "Block", blockCategory, "BlockCategory", convention);
        link(schema, "BlockHaveUserGroup", null, block, "Block", userGroup, "UserGroup", convention);
        link(schema, "ContextHintHaveUserGroup", null, contextHint, "ContextHint", userGroup, "UserGroup", convention);

        strings(entity(schema, "Routes", null), "info_title_short", "info_title", "info");

        Entity colors = schema.addEntity("Colors");
        colors.addIdProperty().autoincrement();
        // The unique index spans name and convention_id together: "red" may exist once in
        // convention 3 and once in convention 4, but not twice in 3. SQLite treats null convention
        // ids as distinct, so those rows never collide.
        Index colorKey = new Index().makeUnique();
        colorKey.addProperty(colors.addStringProperty("name").getProperty());
        // notNull makes the generated field a primitive int instead of an Integer.
        colors.addIntProperty("color").notNull();
        colorKey.addProperty(colors.addLongProperty("convention_id").getProperty());
        colors.addIndex(colorKey);

        Entity languages = entity(schema, "Languages", null);
        strings(languages, "language");
        languages.addBooleanProperty("isDefault").notNull();
        languages.addBooleanProperty("isActive").notNull();
        longs(languages, "convention_id");

        strings(entity(schema, "WhiteListEntry", null), "url");

        Entity ticket = entity(schema, "Ticket", null);
        longs(ticket, "convention_id");
        strings(ticket, "checkInIdentifier");
        booleans(ticket, "lockSceenDisplay");
        longs(ticket, "start", "end");

        Entity metaFields = entity(schema, "MetaFields", null);
        strings(metaFields, "visibility", "type");
        metaFields.addIntProperty("position");
        booleans(metaFields, "readOnly", "required", "isSystemField");
        strings(metaFields, "fieldRegex", "personKey", "options", "fieldName");
        booleans(metaFields, "visible");
        longs(metaFields, "convention_id");

        Entity personMetaFields = entity(schema, "PersonMetaFields", null);
        longs(personMetaFields, "fieldId");

        Entity metaFieldOptions = schema.addEntity("MetaFieldOptions");
        // There is no addIdProperty here: optionId takes the place of the usual _id key column.
        metaFieldOptions.addLongProperty("optionId").primaryKey();
        longs(metaFieldOptions, "fieldId");
        metaFieldOptions.addIntProperty("position");
        strings(metaFieldOptions, "optionName");
        longs(metaFieldOptions, "convention_id");

        longs(entity(schema, "PersonListConfiguration", null), "convention_id", "primaryId", "secondId");

        Entity saml = entity(schema, "SAML", null);
        strings(saml, "type", "displayName", "icon", "textColor", "backgroundColor");
        saml.addIntProperty("position").notNull();
        saml.addBooleanProperty("use_external").notNull();

        Entity matchingList = schema.addEntity("MatchingList");
        matchingList.addIdProperty().notNull();
        strings(matchingList, "name");
        longs(matchingList, "convention_id");

        // A plain entity rather than a link() call: both its class and its DAO are generated, and
        // it has no relations.
        longs(entity(schema, "MatchingListHaveUserGroup", null), "MatchingList_id", "UserGroup_id", "convention_id");

        strings(entity(schema, "Person", null), "first_name", "last_name", "email");

        // Each row names an entity and its two String columns, added after convention_id and
        // position. So MenuEntry's constructor takes id, convention_id, position, key, title, the
        // order MenuData uses.
        for (String[] list : new String[][]{{"MenuEntry", "key", "title"}, {"DashboardRow", "title", "type"}}) {
            Entity entity = entity(schema, list[0], null);
            longs(entity, "convention_id");
            entity.addIntProperty("position").notNull();
            strings(entity, list[1], list[2]);
        }

        // When no output directory is passed, this throws ArrayIndexOutOfBoundsException only
        // here, after the whole schema is built.
        new DaoGenerator().generateAll(schema, args[0]);
    }

    /** An entity with a nullable Long key "id" (column _id); table null = the default name. */
    private static Entity entity(Schema schema, String name, String table) {
        Entity entity = schema.addEntity(name);
        if (table != null) {
            entity.setTableName(table);
        }
        // Without notNull the key is a nullable Long, so inserting an entity with id null lets
        // SQLite pick the row id.
        entity.addIdProperty();
        return entity;
    }

    private static void strings(Entity entity, String... names) {
        for (String name : names) {
            entity.addStringProperty(name);
        }
    }

    private static void booleans(Entity entity, String... names) {
        for (String name : names) {
            entity.addBooleanProperty(name);
        }
    }

    private static Property[] longs(Entity entity, String... names) {
        Property[] properties = new Property[names.length];
        for (int i = 0; i < names.length; i++) {
            // The Property objects are returned in argument order, so index 0 is the first name
            // passed.
            properties[i] = entity.addLongProperty(names[i]).getProperty();
        }
        return properties;
    }

    /**
     * Link entity (id autoincrement, first_id, second_id, convention_id) with its three to-one
     * relations; the entity class is hand-written, only its DAO is generated. Returns the keys.
     */
    private static Property[] link(Schema schema, String name, String table, Entity first, String firstName,
                                   Entity second, String secondName, Entity convention) {
        Entity link = schema.addEntity(name);
        link.setSkipGeneration(true);
        if (table != null) {
            link.setTableName(table);
        }
        // autoincrement keeps SQLite from reusing the ids of deleted link rows.
        link.addIdProperty().autoincrement();
        // Key names come from the passed names: "Block" and "Locations" give Block_id and
        // Locations_id, while keys[2] is always convention_id.
        Property[] keys = longs(link, firstName + "_id", secondName + "_id", "convention_id");
        link.addToOne(first, keys[0], firstName);
        link.addToOne(second, keys[1], secondName);
        link.addToOne(convention, keys[2], "convention");
        return keys;
    }
}
