package com.valnorix.cplusschool.onlinetest.eventBusSubscribe;

/**
 * Posted by a question page on its last item: the answer screen moves to the next question.
 */
public class NextPositionEvent {
}
