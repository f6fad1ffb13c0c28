/*
 * Declares seven named duty-set categories, the first of which is NONE.
 */
package com.garvolix.insurance.adapter;

public enum DutySetCategory {
	NONE,
	NEW_HAND,
	DUTY_SELF,
	DUTY_BASIC,
	DUTY_ALL,
	DUTY_CAR,
	DUTY_ROB;
}
