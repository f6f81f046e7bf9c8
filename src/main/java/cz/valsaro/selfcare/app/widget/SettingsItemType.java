/*
 * Kinds of widget entry: usage category, prepaid credit, or spending.
 */
package cz.valsaro.selfcare.app.widget;

public enum SettingsItemType {USAGE, CREDIT, SPENDING;}
