/*
 * A plain holder without Gson annotations, so JSON fills it only through SensorValueDeserializer.
 */
package com.selrivio.tanklevel.core.mvp.model.data;

/**
 * One sensor reading of a message, built by SensorValueDeserializer.
 */
public class SensorValue {

    String name;

    /**
     * Boxed; RulesTest expects the string "12.5" to arrive here as 12.5.
     */
    Double value;

    /**
     * A JSON number lands here as text: in RulesTest, 5 becomes "5.0".
     */
    String textValue;

    public String getName() {
        return name;
    }
    public void setName(String name) {
        this.name = name;
    }
    public Double getValue() {
        return value;
    }
    public void setValue(Double value) {
        this.value = value;
    }
    public String getTextValue() {
        return textValue;
    }
    public void setTextValue(String textValue) {
        this.textValue = textValue;
    }

    @Override
    public String toString() {
        return "SensorValue{name='" + name + "', value=" + value + ", textValue='" + textValue + "'}";
    }
}
