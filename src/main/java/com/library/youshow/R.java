package com.library.youshow;

public final class R {
}
