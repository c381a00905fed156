// Stand-in for the maker's stored element entry of the management server's object store.
package com.garlatec.model;

public class StoredObject {
}
