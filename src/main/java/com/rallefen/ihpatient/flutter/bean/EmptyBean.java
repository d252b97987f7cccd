/*
 * Declares a class with no fields or methods of its own.
 */
package com.rallefen.ihpatient.flutter.bean;

public class EmptyBean {
}
