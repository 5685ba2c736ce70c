package com.zalrelia;

public class Values
{
}
