package com.zalrelia;

public class ObjectCache
{
}
