package com.garvolix.insurance.bean;

/**
 * An insurer offered in a city; the user centre lists these the same way as Corporation.
 */
public class UCIns extends Corporation {
}
