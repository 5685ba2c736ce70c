package com.zalrelia;

public interface Dumpable
{
}
