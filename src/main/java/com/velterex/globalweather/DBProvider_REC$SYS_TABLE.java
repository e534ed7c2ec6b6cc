package com.velterex.globalweather;
