package com.zalrelia;

public class IntParser
{
}
