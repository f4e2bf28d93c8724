/*
 * Stand-in for the ad service's request (com.google.ads): an empty request object.
 */
package com.google.ads;

public class AdRequest {
}
