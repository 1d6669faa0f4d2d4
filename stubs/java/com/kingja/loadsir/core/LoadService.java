// Stand-in for LoadSir's LoadService: only used as a field type, so it has no members.
package com.kingja.loadsir.core;

public class LoadService<T> {
}
