package com.zalrelia;

public interface Expirable
{
}
