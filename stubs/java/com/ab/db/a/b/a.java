package com.ab.db.a.b;

public class a {
}
