package com.zalrelia;

public interface Lifecycle
{
}
