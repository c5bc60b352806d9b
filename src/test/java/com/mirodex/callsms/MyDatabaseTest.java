/*
 * Checks which Alarm fields MyDatabase keeps for each type and that deleting by id leaves the
 * other rows alone. alarm() fills every field, so a blank field in the result shows that the
 * database dropped it for that type.
 */
package com.mirodex.callsms;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class MyDatabaseTest {
    MyDatabase database = new MyDatabase(RuntimeEnvironment.getApplication(), null);

    static Alarm alarm(int id, String type) {
        Alarm alarm = new Alarm();
        alarm.setId(id);
        alarm.setType(type);
        alarm.setName("Ann");
        alarm.setNumber("555 0101");
        alarm.setPhoto("/a.jpg");
        alarm.setTitle("Title");
        alarm.setText("Text");
        alarm.setLargeIcon("/large.png");
        alarm.setSmallIcon(7);
        alarm.setTime("08 15 05 MAR 2030");
        return alarm;
    }

    @Test
    public void aCallRowKeepsTheCallerAndOtherRowsTheNotification() {
        database.addAlarm(alarm(5, "Call"));
        database.addAlarm(alarm(6, "Notification"));
        List<Alarm> rows = database.getAllAlarms();
        Alarm call = rows.get(0), other = rows.get(1);
        assertEquals(5, call.getId());
        assertEquals("Call", call.getType());
        // String.join would print "null" for a null field, so the empty parts show that a Call row
        // gives back empty strings for its title, text and large icon.
        assertEquals("Ann|555 0101|/a.jpg|||", String.join("|", call.getName(), call.getNumber(), call.getPhoto(), call.getTitle(), call.getText(), call.getLargeIcon()));
        assertEquals("08 15 05 MAR 2030", call.getTime());
        assertEquals(6, other.getId());
        assertEquals("Notification", other.getType());
        assertEquals("|||Title|Text|/large.png", String.join("|", other.getName(), other.getNumber(), other.getPhoto(), other.getTitle(), other.getText(), other.getLargeIcon()));
        assertEquals(7, other.getSmallIcon());
        assertEquals("08 15 05 MAR 2030", other.getTime());
    }

    @Test
    public void deleteRemovesOnlyTheGivenId() {
        database.addAlarm(alarm(5, "Call"));
        database.addAlarm(alarm(6, "Call"));
        database.deleteAlarm(5);
        // getNumbers is expected to give the row count: 2 rows added, 1 deleted, 1 left.
        assertEquals(1, database.getNumbers());
        assertEquals(6, database.getAllAlarms().get(0).getId());
    }
}
