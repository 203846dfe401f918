/*
 * Declares an empty class in the map package, with no fields or methods.
 */
package com.lanvenia.yixun.map;

public class BusLocation
{

}
