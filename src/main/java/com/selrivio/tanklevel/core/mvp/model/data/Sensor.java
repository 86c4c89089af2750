package com.selrivio.tanklevel.core.mvp.model.data;

/**
 * A sensor a unit declares; no member of it is read.
 */
public class Sensor {
}
