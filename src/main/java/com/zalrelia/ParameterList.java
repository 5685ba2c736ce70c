package com.zalrelia;

public class ParameterList
{
}
