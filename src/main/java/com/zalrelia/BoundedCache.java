package com.zalrelia;

public class BoundedCache
{
}
