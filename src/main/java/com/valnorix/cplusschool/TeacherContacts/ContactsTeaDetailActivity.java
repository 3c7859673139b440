package com.valnorix.cplusschool.TeacherContacts;

import com.valnorix.cplusschool.activity.PlainScreenActivity;

/**
 * A screen whose code lies outside the first commit (see PlainScreenActivity).
 */
public class ContactsTeaDetailActivity extends PlainScreenActivity {
}
