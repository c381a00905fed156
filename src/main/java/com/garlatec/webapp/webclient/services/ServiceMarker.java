/*
 * Declares an empty package-private class with no members.
 */
package com.garlatec.webapp.webclient.services;

class ServiceMarker
{

}
