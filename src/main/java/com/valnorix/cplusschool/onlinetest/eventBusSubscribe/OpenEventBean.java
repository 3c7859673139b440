package com.valnorix.cplusschool.onlinetest.eventBusSubscribe;

/**
 * Posted when the paper's database reads empty: the answer screen opens the paper's database again.
 */
public class OpenEventBean {
}
