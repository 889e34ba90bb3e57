package com.brimerex.beans;

/**
 * The activity detail under the name StoreApplyDetailResponse uses. ActBean2 holds all of it, so
 * this name adds nothing.
 */
public class ActBean extends ActBean2 {

}
