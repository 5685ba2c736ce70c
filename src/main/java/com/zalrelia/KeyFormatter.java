package com.zalrelia;

public class KeyFormatter
{
}
