/*
 * Checks two rules under Robolectric. The first is how the shared Gson turns sensor JSON into
 * SensorValue fields. The second is that StorageModule's Unit mapping keeps a unit's nested
 * message, custom fields and fuel info through a put and a get.
 */
package com.selrivio.tanklevel.core.mvp;

import static org.junit.Assert.assertEquals;

import com.selrivio.tanklevel.core.mvp.model.api.ApiModule;
import com.selrivio.tanklevel.core.mvp.model.data.Message;
import com.selrivio.tanklevel.core.mvp.model.data.StorageModule;
import com.selrivio.tanklevel.core.mvp.model.data.Unit;
import com.selrivio.tanklevel.core.mvp.model.data.UnitsTable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    @Test
    public void sensorValuesParseNumericStringsAndNumericTextValues() {
        // A numeric string for value and a plain number for textValue test both conversions of
        // SensorValueDeserializer.
        Message message = ApiModule.getInstance().getGson().fromJson(
                "{\"sensors\": [{\"name\": \"Fuel Level\", \"value\": \"12.5\", \"textValue\": 5}]}", Message.class);
        assertEquals(12.5, message.getSensors().get(0).getValue(), 0);
        // The number 5 comes back as the text of a Double, "5.0".
        assertEquals("5.0", message.getSensors().get(0).getTextValue());
    }

    @Test
    public void aUnitsLastMessageCustomFieldsAndFuelInfoSurviveStorage() {
        Unit unit = ApiModule.getInstance().getGson().fromJson("{\"id\": 7, \"creator\": 1, \"name\": \"T\", \"hw_type\": \"h\","
                + " \"hw_id\": \"1\", \"lmsg\": {\"time\": 100, \"lat\": 1.5, \"address\": \"here\","
                + " \"sensors\": [{\"name\": \"Fuel Level\", \"value\": 40}]}, \"custom_fields\": {\"cf_TankSize\": \"80\"}}", Unit.class);
        // Fuel info is not part of the unit JSON, so it is parsed separately and attached before
        // storing.
        unit.setFuelInfo(ApiModule.getInstance().getGson().fromJson("{\"amount\": 40, \"last_message_time\": \"t\"}",
                com.selrivio.tanklevel.core.mvp.model.data.reports.FuelInfoDatum.class));
        StorageModule.getInstance().getStorage().put().object(unit).prepare().executeAsBlocking();

        // QUERY_ALL reads every stored unit; expecting exactly one means the database held no
        // other unit before.
        List<Unit> stored = StorageModule.getInstance().getStorage().get().listOfObjects(Unit.class)
                .withQuery(UnitsTable.QUERY_ALL).prepare().executeAsBlocking();
        assertEquals(1, stored.size());
        Unit back = stored.get(0);
        // Each check reaches a value nested below the flat columns: the message time and address,
        // a sensor value, a custom field and both fuel info fields.
        assertEquals(Long.valueOf(100), back.getLmsg().getTime());
        assertEquals("here", back.getLmsg().getAddress());
        assertEquals(40.0, back.getLmsg().getSensors().get(0).getValue(), 0);
        assertEquals("80", back.getCustomFields().get("cf_TankSize"));
        assertEquals(40.0, back.getFuelInfo().getAmount(), 0);
        assertEquals("t", back.getFuelInfo().getLastMessageTime());
    }
}
